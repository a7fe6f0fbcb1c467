package com.solletia.player.core.config;

/**
 * 服务配置
 */
public final class ServerConfig {
	
	/**peer player port*/
	private static int port = 8031;
	
	/**base url*/
	private static String baseUrl = "http://127.0.0.1:" + port + "/";
	
	/**
	 * entrance to get url base
	 * @return base url
	 */
	public static String getBaseUrl() {
		return baseUrl;
	}
	
	/**
	 * set port used by peer player
	 * @param port port number
	 */
	public static void setPort(int port) {
		ServerConfig.port = port;
		baseUrl = "http://127.0.0.1:" + ServerConfig.port + "/";
	}
}
