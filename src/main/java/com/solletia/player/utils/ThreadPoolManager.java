package com.solletia.player.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池管理, 空闲一段时间后关闭线程池
 */
public final class ThreadPoolManager {

	/** 空闲多久后关闭线程池(毫秒) */
	static final long IDLE_TIME = 60 * 1000;

	final String name;

	final int poolSize;

	final Handler handler;

	ExecutorService executor;

	int running;

	private final ThreadPoolProxy proxy;

	public ThreadPoolManager(String name, int poolSize) {
		this.name = name;
		this.poolSize = poolSize;
		handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 0) {
					shutdownIfIdle();
				}
				return true;
			}
		});
		proxy = new ThreadPoolProxy(this, (byte) 0);
	}

	public void execute(Runnable r) {
		proxy.execute(r);
	}

	/** 没有线程池时按size建立 */
	static synchronized void ensurePoolSize(ThreadPoolManager manager, int size) {
		if (manager.executor == null) {
			manager.executor = Executors.newFixedThreadPool(size);
		}
		manager.running++;
	}

	/** 任务完成, 全部完成时稍后关闭线程池 */
	static synchronized void taskDone(ThreadPoolManager manager) {
		manager.running--;
		if (manager.running == 0) {
			manager.handler.sendEmptyMessageDelayed(0, IDLE_TIME);
		}
	}

	private void shutdownIfIdle() {
		synchronized (ThreadPoolManager.class) {
			if (running == 0 && executor != null) {
				executor.shutdown();
				executor = null;
			}
		}
	}
}
