/*
 * Keeps one process-wide pair of executors, created lazily under a lock. Tasks that block for long
 * go to a cached pool, which starts a new thread whenever none is idle. Short tasks go to a fixed
 * pool of two threads, where any further tasks wait in a queue.
 */
package org.quavoto.matrix.plugin.social.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 后台任务线程池：长时间占线程的任务（如连接、读socket）各用一个线程，短任务共用固定的几个线程。
 */
public class ExecuterServerManager {

	private static ExecuterServerManager sInstance = null;
	private final ExecutorService mLongPool = Executors.newCachedThreadPool();
	private final ExecutorService mShortPool = Executors.newFixedThreadPool(2);

	public static synchronized ExecuterServerManager getInstance() {
		if (sInstance == null) {
			sInstance = new ExecuterServerManager();
		}
		return sInstance;
	}

	/**
	 * The returned Future lets the caller cancel the task or wait for it.
	 */
	public Future<?> submit(Runnable task, boolean longRunning) {
		return (longRunning ? mLongPool : mShortPool).submit(task);
	}
}
