/*
 * Runs submitted Runnables on one executor held in static fields, so every instance and caller
 * shares it. The executor has 5 core threads and at most 7, drops idle extra threads after 25
 * seconds, and queues up to 15 tasks in fair order. When the queue is full and all 7 threads are
 * busy, the oldest queued task is discarded to admit the new one.
 */
package com.solnerio.verification.network.croe.threadpool;

import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 请求线程池.
 * 使用单例模式.
 */
public class DefaultThreadPool {
	
	private static ArrayBlockingQueue<Runnable> mBlockingQueue = new ArrayBlockingQueue<Runnable>(15, true);

	/**
	 * 声明线程池.
	 */
	public static AbstractExecutorService mThreadPoolExecutor = new ThreadPoolExecutor(5, 7, 25, TimeUnit.SECONDS, mBlockingQueue, new ThreadPoolExecutor.DiscardOldestPolicy());

	private static DefaultThreadPool instance = null;

	/**
	 * 获取单例.
	 */
	public static DefaultThreadPool getInstance() {
		if (instance == null)
			instance = new DefaultThreadPool();
		return instance;
	}

	public static void shutdown(){
		if(mThreadPoolExecutor!=null){
			mThreadPoolExecutor.shutdown();
		}
	}
	
	public static void shutdownRightnow(){
		if(mThreadPoolExecutor!=null){
			mThreadPoolExecutor.shutdownNow();
			try {
				// Waits at most one microsecond after interrupting the workers, so this returns
				// almost at once rather than waiting for tasks to end.
				mThreadPoolExecutor.awaitTermination(1, TimeUnit.MICROSECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 添加一个线程.
	 * 
	 * @param runnable
	 *            需要实例化Runnable接口
	 */
	public synchronized boolean addTask(Runnable runnable) {
		boolean flag = false;
		if (runnable != null) {
			// After shutdown, the discard-oldest policy drops the task silently, and true is still
			// returned.
			mThreadPoolExecutor.execute(runnable);
			flag = true;
		} else {
			flag = false;
		}
		return flag;
	}

}
