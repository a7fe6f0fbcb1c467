/*
 * Converts a playback-URL hash to the uppercase form the P2P library uses.
 */
package com.solletia.player.core.p2p;

/**
 * P2P工具类
 */
public final class P2pUtil {

	/**
	 * 把播放地址中的hash转为P2P库使用的hash（大写）
	 */
	public static String httpHash2QvodHash(String httpHash) {
		return httpHash.toUpperCase();
	}
}
