/*
 * Runs submitted tasks one at a time, in the order they were added, on a single background thread
 * shared by every caller through the singleton.
 */
package com.solnerio.verification.network.croe.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 单一线程池：任务按加入顺序逐个执行.
 * 使用单例模式.
 */
public class SingleThreadPool {

	private static ExecutorService mExecutor = Executors.newSingleThreadExecutor();

	private static SingleThreadPool instance = null;

	/**
	 * 获取单例.
	 */
	public static synchronized SingleThreadPool getInstance() {
		if (instance == null)
			instance = new SingleThreadPool();
		return instance;
	}

	/**
	 * 添加一个任务.
	 */
	public synchronized void addTask(Runnable runnable) {
		// A null task is dropped without error; passing it to execute would throw
		// NullPointerException.
		if (runnable != null) {
			mExecutor.execute(runnable);
		}
	}
}
