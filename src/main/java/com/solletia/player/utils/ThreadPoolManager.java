/*
 * Pairs a name and a pool size with a Handler on the main thread's Looper, and an ExecutorService
 * created lazily through ensurePoolSize.
 */
package com.solletia.player.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池管理
 */
public final class ThreadPoolManager {

	final String name;

	final int poolSize;

	final Handler handler;

	ExecutorService executor;

	ThreadPoolManager(String name, int poolSize) {
		this.name = name;
		this.poolSize = poolSize;
		handler = new Handler(Looper.getMainLooper());
	}

	/** 没有线程池时按size建立 */
	static synchronized void ensurePoolSize(ThreadPoolManager manager, int size) {
		if (manager.executor == null) {
			// The first call fixes the pool size, and later sizes are ignored. The static lock is
			// on the class, so concurrent first calls create only one pool.
			manager.executor = Executors.newFixedThreadPool(size);
		}
	}
}
