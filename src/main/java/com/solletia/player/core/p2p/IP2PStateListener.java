/*
 * Receives P2P state codes after P2PManagerHandler records them in the manager's p2pState.
 */
package com.solletia.player.core.p2p;

public interface IP2PStateListener {

	// 监听p2p模块的改变状况
	void onP2PStateChanged(int state);
}
