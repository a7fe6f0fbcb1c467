/*
 * Receives the P2P service's low disk space notice, dispatched by P2PManagerHandler.
 */
package com.solletia.player.core.p2p;

public interface IDiskSpaceListener {

	// 硬盘空间不足
	void onDiskSpaceNotEnough();
}
