/*
 * Pulls a qvod hash out of a URL that starts with ServerConfig's current base url.
 */
package com.solletia.player.core.play;

import com.solletia.player.core.config.ServerConfig;
import com.solletia.player.core.p2p.P2pUtil;

/**
 * 播放工具类
 */
public final class PlayUtil {
	public static String TAG = "PlayUtil";
	
	private static final String[] PREFERRED_EXTENSIONS = {"3gp", "mp4"};
	
	/*
	 * 获取qvod hash
	 */
	public static String extractQvodHash(String resourceUrl) {
		String qvodHash = null;
		if (resourceUrl != null && resourceUrl.startsWith(ServerConfig.getBaseUrl())) {
			String hash = resourceUrl.substring(ServerConfig.getBaseUrl().length());
			if (hash.contains("/")) {
				String[] hashes = hash.split("/");
				// For example, the remainder after the base, "a/<40 chars>/b", splits so that its
				// second segment is the 40-character hash passed to P2pUtil.httpHash2QvodHash. A
				// URL with any other shape gives null.
				if (hashes != null && hashes.length >= 2 && hashes[1].length() == 40) {
					final String httpHash = hashes[1];
					qvodHash = P2pUtil.httpHash2QvodHash(httpHash);
				}
			}
		}
		return qvodHash;
	}

}
