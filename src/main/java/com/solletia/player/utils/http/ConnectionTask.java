/*
 * Executor task that runs one request through the manager, passing true where the pool worker
 * passes false.
 */
package com.solletia.player.utils.http;

import com.solletia.player.utils.executor.ExecutorTask;

final class ConnectionTask extends ExecutorTask {

	HttpRequest request;
	final HttpConnectManager manager;
	
	ConnectionTask(final HttpConnectManager manager ,  HttpRequest request) {
		this.manager = manager;
		this.request = request;
	}

	@Override
	public void run() {
	    manager.doRequest(true , request);
	}
}
