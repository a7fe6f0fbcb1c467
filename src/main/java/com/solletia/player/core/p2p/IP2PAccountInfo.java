package com.solletia.player.core.p2p;

/**
 * The P2P engine's cache, data and config folders and its HTTP port.
 */
public interface IP2PAccountInfo {

	String getCacheDir();

	String getDataPath();

	String getConfigPath();
	
	int getHttpPort();
}
