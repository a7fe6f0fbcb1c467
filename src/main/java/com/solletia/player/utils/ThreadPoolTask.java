/*
 * Wraps a Runnable and hands run() straight to it.
 */
package com.solletia.player.utils;

/**
 * 线程池中执行的任务
 */
final class ThreadPoolTask implements Runnable {

	private final Runnable task;

	ThreadPoolTask(ThreadPoolManager manager, Runnable task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.run();
	}
}
