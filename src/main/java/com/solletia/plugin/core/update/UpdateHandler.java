/*
 * Delivers update-found events to the manager's listener on the looper it is given, which the
 * manager passes as the main looper. Only code 257 is acted on.
 */
package com.solletia.plugin.core.update;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 更新消息
 * 
 */
final class UpdateHandler extends Handler {

	final UpdateManager manager;
	
	public UpdateHandler(UpdateManager manager, Looper looper) {
		super(looper);
		this.manager = manager;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {		
		// 提示插件更新
		case 257:
			// Skipped silently when the manager has no listener.
			if (manager.listener != null)
				manager.listener.onUpdateFound();
			break;

		default:
			break;
		}
	}
}
