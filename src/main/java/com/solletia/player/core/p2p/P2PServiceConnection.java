/*
 * Receives the bind result for P2PService and wires the binder into P2PManager: on connect it
 * stores the remote interface, sends the Wi-Fi-only flag, registers the callback and reports
 * state; on disconnect it reports an error unless the manager was released.
 */
package com.solletia.player.core.p2p;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.solletia.player.core.p2p.service.IP2PService;
import com.solletia.player.utils.Logger;

final class P2PServiceConnection implements ServiceConnection {
	private final P2PManager manager;

	P2PServiceConnection(P2PManager manager) {
		this.manager = manager;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		Logger.info(P2PManager.TAG, "P2PServiceConnection - onServiceConnected");
		manager.p2pService = IP2PService.Stub.asInterface(binder);
		try {
			manager.p2pService.setWifiOnly(manager.flag);
			manager.p2pService.registerCallback(manager.serviceCallback);
			// 状态未知
			manager.postStateMessage(-1);
			if (manager.p2pService.isRunning()) {
				Logger.info(P2PManager.TAG,
						"P2PServiceConnection-onServiceConnected p2p started ,so call back");
				// 在线
				manager.p2pState = 1;
				manager.postStateMessage(manager.p2pState);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			// 错误
			manager.postStateMessage(2);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Logger.info(P2PManager.TAG, "P2PServiceConnection-onServiceDisconnected");
		if (!manager.released) {
			manager.postStateMessage(2);
		}
		// Cleared after the state post so that the forwarding methods return their fallbacks until
		// the service reconnects.
		manager.p2pService = null;
	}

}
