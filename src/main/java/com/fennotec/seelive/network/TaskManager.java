/*
 * Runs TaskInterface calls on a shared fixed thread pool. Each add method wraps its arguments in a
 * small Thread subclass, which is used only as a Runnable, and hands it to the pool; for a null
 * task it returns false and submits nothing. The constructor builds the pool, and destroyTaskPool
 * shuts it down and sets the field to null, after which the next add builds a new one. Every add
 * method and destroyTaskPool are synchronized on the manager, and the field is nulled before the
 * lock is released, so an add never reaches a pool that is shutting down.
 */
package com.fennotec.seelive.network;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 统一管理所有工作线程
 */
public class TaskManager {
	/**
	 * Number of threads per available processor, not the total.
	 */
	private final int THREAD_POOL_SIZE = 5;

	private ExecutorService mTaskPool;// 任务执行线程池

	public TaskManager() {
		if (mTaskPool == null) {
			mTaskPool = getExecutorService();
		}
	}

	/**
	 * Blocks the caller for up to 60 seconds while submitted tasks finish, then interrupts what is
	 * left. synchronized with the addTask methods, which wait meanwhile and then get a fresh pool.
	 */
	public synchronized void destroyTaskPool() {
		if (mTaskPool != null) {
			// 执行一个有序关闭，其中执行先前提交的任务，但不接受新任务。
			mTaskPool.shutdown();
			try {
				// 请求关闭、发生超时或者当前线程中断
				if (!mTaskPool.awaitTermination(60, TimeUnit.SECONDS)) {
					// 试着取消所有的任务
					mTaskPool.shutdownNow();
				}
			} catch (InterruptedException e) {
				// 重新关闭
				mTaskPool.shutdownNow();
				// 保持中断状态
				Thread.currentThread().interrupt();
			}
		}
		mTaskPool = null;
	}

	private ExecutorService getExecutorService() {
		// Pool size is processors times THREAD_POOL_SIZE, so 4 processors give 20 threads; a count
		// of 0 or less is treated as 1.
		int cpus = Runtime.getRuntime().availableProcessors();
		if (cpus <= 0) {
			cpus = 1;
		}
		return Executors.newFixedThreadPool(cpus * THREAD_POOL_SIZE);
	}

	public synchronized boolean addPostTask(TaskInterface task, String Suffix,HashMap<String,String> list){
		boolean result = false;
		if (task != null) {
			if (mTaskPool == null) {
				mTaskPool = getExecutorService();
			}
			mTaskPool.execute(new PostTaskThread(task, Suffix, list));
			result = true;
		}
		return result;
	}
	/**
	 * Never started as a thread itself: the pool calls run on one of its own threads, and
	 * super.run does nothing because no target Runnable was given.
	 */
	class PostTaskThread extends Thread {
		private TaskInterface mTask;
		private String Suffix;
		private HashMap<String,String> list;
		public PostTaskThread(TaskInterface task,String Suffix,HashMap<String,String> list){
			this.mTask = task;
			this.Suffix = Suffix;
			this.list = list;
		}

		@Override
		public void run() {
			super.run();
			mTask.requestPost(Suffix,list);
		}
	}


	public synchronized boolean addGetTask(TaskInterface task,String Suffix) {
		boolean result = false;
		if (task != null) {
			if (mTaskPool == null) {
				mTaskPool = getExecutorService();
			}
			mTaskPool.execute(new GetTaskThread(task,Suffix));
			result = true;
		}
		return result;
	}
	class GetTaskThread extends Thread {
		private TaskInterface mTask;
		private String Suffix;

		public GetTaskThread(TaskInterface task,String Suffix) {
			this.mTask = task;
			this.Suffix = Suffix;
		}

		@Override
		public void run() {
			super.run();
			mTask.requestGet(Suffix);
		}
	}

	/**
	 * Behaves exactly like addGetTask: it issues a GET.
	 */
	public synchronized boolean addTask4(TaskInterface task,String Suffix) {
		boolean result = false;
		if (task != null) {
			if (mTaskPool == null) {
				mTaskPool = getExecutorService();
			}
			mTaskPool.execute(new TaskThread4(task,Suffix));
			result = true;
		}
		return result;
	}
	class TaskThread4 extends Thread {
		private TaskInterface mTask;
		private String Suffix;

		public TaskThread4(TaskInterface task,String Suffix) {
			this.mTask = task;
			this.Suffix = Suffix;
		}

		@Override
		public void run() {
			super.run();
			mTask.requestGet(Suffix);
		}
	}

	/**
	 * The only add method whose task calls request(type) rather than requestPost or requestGet.
	 */
	public synchronized boolean addTypeTask(TaskInterface task, String type){
		boolean result = false;
		if (task != null){
			if (mTaskPool == null){
				mTaskPool = getExecutorService();
			}
			mTaskPool.execute(new TypeTaskThread(task, type));
			result  =true;
		}
		return result;
	}
	class TypeTaskThread extends Thread{
		private TaskInterface mTask;
		private String type;

		public TypeTaskThread(TaskInterface task, String type){
			this.mTask = task;
			this.type = type;
		}

		@Override
		public void run(){
			super.run();
			mTask.request(type);
		}
	}
}
