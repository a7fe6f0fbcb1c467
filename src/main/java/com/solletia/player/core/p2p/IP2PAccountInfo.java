package com.solletia.player.core.p2p;

/**
 * Read-only view of the logged-in account's session and VIP data.
 */
public interface IP2PAccountInfo {

	String getSessionId();

	String getCloudSessionId();

	String getPetName();
	
	int getVipLevel();
}
