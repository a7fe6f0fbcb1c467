package com.solletia.player.utils;

/**
 * 线程池中执行的任务, 执行完通知ThreadPoolManager
 */
final class ThreadPoolTask implements Runnable {

	private final ThreadPoolManager manager;

	private final Runnable task;

	ThreadPoolTask(ThreadPoolManager manager, Runnable task) {
		this.manager = manager;
		this.task = task;
	}

	@Override
	public void run() {
		try {
			task.run();
		} finally {
			ThreadPoolManager.taskDone(manager);
		}
	}
}
