/*
 * Submits tasks to a ThreadPoolManager's executor, wrapping each Runnable in a ThreadPoolTask
 * after clearing what=0 messages and ensuring the pool size. The manager's handler must be set
 * first, otherwise execute throws.
 */
package com.solletia.player.utils;

import android.os.Handler;

/**
 * 线程池管理代理
 */
final class ThreadPoolProxy {

	final ThreadPoolManager manager;

	private ThreadPoolProxy(ThreadPoolManager manager) {
		this.manager = manager;
	}

	// 供ThreadPoolManager创建代理，byte参数不使用
	ThreadPoolProxy(ThreadPoolManager manager, byte unused) {
		this(manager);
	}

	/**
	 * 执行任务,把任务添加到线程池的工作队列中
	 * 
	 * @param r
	 *        任务
	 */
	public synchronized void execute(Runnable r) {
		if (manager.handler == null) {
			throw new RuntimeException("ThreadPoolManager未初始化 " + manager.name);
		}
		// 移除队列中的消息
		final Handler handler = manager.handler;
		handler.removeMessages(0);
		Runnable task = new ThreadPoolTask(manager, r);
		ThreadPoolManager.ensurePoolSize(manager, manager.poolSize);
		manager.executor.execute(task);
	}

}
