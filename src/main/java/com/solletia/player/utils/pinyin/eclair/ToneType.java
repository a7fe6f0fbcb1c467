package com.solletia.player.utils.pinyin.eclair;

/**
 * The Enum ToneType.
 *
 */
public enum ToneType {
	
	/**
	 * Sheng mu.(声母)
	 */
	SHENG_MU,
	
	/** Quan pin.(全拼) */
	QUAN_PIN,
	
	/** Ci zu.(词组) */
	CI_ZU, 
	
	/**
	 * Last constant, so its ordinal is 3; reordering these constants changes every ordinal.
	 */
	YU_JU
}
