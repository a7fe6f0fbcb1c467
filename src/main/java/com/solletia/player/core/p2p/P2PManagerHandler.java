/*
 * Delivers P2PManager's service events on the Looper of the thread that created it. Message code 0
 * goes to the VIP listeners, 1 is stored in p2pState and then sent to the state listeners, and 2
 * goes to the disk space listeners; other codes are ignored.
 */
package com.solletia.player.core.p2p;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

final class P2PManagerHandler extends Handler{
	/**
	 * Held weakly, so messages still queued after the manager is collected are discarded instead
	 * of keeping it alive.
	 */
	WeakReference<P2PManager> managerRef;
	public P2PManagerHandler(P2PManager manager) {
		managerRef = new WeakReference<P2PManager>(manager);
	}
	@Override
	public void handleMessage(Message msg) {
		P2PManager manager = managerRef.get();
		if(manager == null) return;
		switch (msg.what) {
		case 0:
			final int state = msg.arg1;
			// Copying first lets a listener add or remove listeners during its callback without
			// disturbing this loop.
			final List<IP2PManager.IVipUserStateChangedListener> vipStateListenersCopy = new ArrayList<IP2PManager.IVipUserStateChangedListener>(
					manager.vipStateListeners);
			for (int i = 0, j = vipStateListenersCopy.size(); i < j; i++) {
				vipStateListenersCopy.get(i).onVipUserStateChanged(state);
			}
			break;
		case 1:
			final int state2 = msg.arg1;
			// Stored before the callbacks run, so a listener calling getP2PState sees the new
			// state.
			manager.p2pState = state2;
			final List<IP2PStateListener> listeners = new ArrayList<IP2PStateListener>(
					manager.stateListeners);
			for (int i = 0, j = listeners.size(); i < j; i++) {
				final IP2PStateListener l = listeners.get(i);
				l.onP2PStateChanged(state2);
			}
			break;
		case 2:
			// Copy lets a listener remove itself during onDiskSpaceNotEnough.
			final List<IDiskSpaceListener> diskListeners = new ArrayList<IDiskSpaceListener>(
					manager.diskSpaceListeners);
			for (int i = 0, j = diskListeners.size(); i < j; i++) {
				final IDiskSpaceListener l = diskListeners.get(i);
				l.onDiskSpaceNotEnough();
			}
			break;
		}
	}
}
