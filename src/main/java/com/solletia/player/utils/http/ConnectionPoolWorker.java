/*
 * Background thread that drains the manager's shared request pool, removing requests from the
 * front one at a time and running each through the manager's request method.
 */
package com.solletia.player.utils.http;

import com.solletia.player.core.log.LogHelper;

final class ConnectionPoolWorker extends Thread {

	final HttpConnectManager manager;

	ConnectionPoolWorker(final HttpConnectManager manager) {
		this.manager = manager;
	}

	public void run() {
		for (;;) {
			if (manager.pool.isEmpty()) {
				try {
					LogHelper.logDebug("HttpConnectManager", "数据连接池等待中.....");
					Thread.sleep(10 * 1000);
				} catch (Exception e) {
				}
			}
			HttpRequest request = null;
			synchronized (manager.pool) {
				// Checked again under the pool lock after the pause; if the pool is still empty,
				// it is closed and the loop ends.
				if (manager.pool.isEmpty()) {
					LogHelper.logInfo("HttpConnectManager", "关闭数据连接池");
					manager.closePool();
					break;
				}
				LogHelper.logInfo("HttpConnectManager", "连接池Size："
						+ manager.pool.size());
				request = manager.pool.removeFirst();
			}
			if (request != null) {
				manager.doRequest( false , request);
			}
		}
	}

}
