package com.solletia.player.core.stat;

import android.content.Context;

import com.solletia.player.utils.CryptUtils;

/**
 * 统计数据加密: 用插件的 qlak 密钥 (16 字节 AES) 加密
 */
public final class StatisticsCrypt {

	private static final String QLAK = "SollPluginStat16";

	/**
	 * @param context 上下文 (可为 null)
	 * @return 插件的统计密钥
	 */
	public static String getQlak(Context context) {
		return QLAK;
	}

	/**
	 * @return 加密后的统计数据
	 */
	public static String statEncrypt(Context context, String json) {
		return CryptUtils.encrypt(json, getQlak(context));
	}
}
