/*
 * Tracks each DownloadInfo in one of four collections (a waiting queue, a map of running infos to
 * their DownloadTask, a completed history and a paused list) and moves it between them as callers
 * submit, pause, resume or cancel. A dispatcher thread started by the constructor takes infos from
 * the waiting queue while fewer than maxThreadCount are counted as running, wraps each in a
 * DownloadTask and hands it to the executor. Running tasks report back through
 * RunningTaskListener, which takes the info out of the running map and lowers the shared counter
 * so the dispatcher can start the next one. submit, pauseTask, resumeTask and cancelTask all
 * switch on checkTaskState, and results reach the ControlListener given at construction.
 */
package com.dratetia.support.download.threadPool;

import com.dratetia.support.download.DownloadException;
import com.dratetia.support.download.DownloadManager;
import com.dratetia.support.download.DownloadManagerConfiguration;
import com.dratetia.support.download.DownloadTask;
import com.dratetia.support.download.assist.TaskState;
import com.dratetia.support.download.entity.DownloadInfo;
import com.dratetia.support.download.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 下载线程池类
 * 采用无界阻塞队列实现，任务请求在等待队列中阻塞等待下载。
 * 实现了任务的状态维护和提交。
 * 通过阻塞线程获取队首的DownloadInfo，交给executor执行。
 */

public class DownloadThreadPool {

	//默认线程池大小
	private static final int DEFAULT_MAX_THREAD_POOL_SIZE = 3;

	//警告日志
	private static final String WARNING_NEW_INFO_IN_PAUSE = "new downloadInfo has been submitted before, and is pause";
	private static final String WARNING_NEW_INFO_IN_RUNNING = "new downloadInfo has been submitted before, and is running";
	private static final String WARNING_NEW_INFO_IN_WAITING = "new downloadInfo has been submitted before, and is waiting";
	private static final String WARNING_TASK_PAUSE_FROM_PAUSE = "task to pause has paused";
	private static final String WARNING_TASK_PAUSE_FROM_HIS = "task to pause has completed";
	private static final String WARNING_TASK_RESUME_FROM_WAITING = "task to resume is waiting";
	private static final String WARNING_TASK_RESUME_FROM_RUNNING = "task to resume is running";
	private static final String WARNING_TASK_RESUME_FROM_HIS = "task to resume has completed";

	//日志打印
	private static final String LOG_TASK_CANCEL_FROM_WAITING = "task canceled from waitingTasks";
	private static final String LOG_TASK_CANCEL_FROM_HIS = "task canceled from historicalTasks";
	private static final String LOG_TASK_CANCEL_FROM_PAUSE = "task canceled from pauseTasks";
	private static final String LOG_TASK_PAUSE_FROM_WAITING = "task paused from waitingTasks";
	private static final String LOG_TASK_RESUME_FROM_PAUSE = "task resume from pauseTasks";

	/**
	 * Unbounded FIFO queue, so infos start in the order they were offered; take() blocks the
	 * dispatcher while it is empty.
	 */
	private BlockingQueue<DownloadInfo> waitingTasks = new LinkedBlockingQueue<DownloadInfo>();
	/**
	 * Keyed by info so that cancelTask and pauseTask can reach the live DownloadTask; in this
	 * class entries are removed only by the RunningTaskListener callbacks.
	 */
	private Map<DownloadInfo, DownloadTask> runningTasks = new ConcurrentHashMap<>();
	/**
	 * Copy-on-write lists let the lookup scans and getters iterate while other threads add or
	 * remove entries.
	 */
	private volatile List<DownloadInfo> historicalTasks = new CopyOnWriteArrayList<>();
	private volatile List<DownloadInfo> pauseTasks = new CopyOnWriteArrayList<>();
	/**
	 * The pool has 10 threads, while the number dispatched is bounded by maxThreadCount, so a
	 * limit above 10 leaves extra tasks queued inside the executor yet counted as running.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(10);
	private DownloadManagerConfiguration configuration;
	private DownloadManager.ControlListener listener;
	/**
	 * Raised by the dispatcher after each submit and lowered by every RunningTaskListener
	 * callback; the dispatcher compares it with maxThreadCount before each take.
	 */
	private AtomicInteger currentRunningCount;
	private RunningTaskListener runningTaskListener;
	private int maxThreadCount = DEFAULT_MAX_THREAD_POOL_SIZE;

	//获取任务线程
	private Runnable getAndRun = new Runnable() {
		@Override
		public void run() {
			while (true) {
				DownloadInfo downloadInfo = getInfoFromWaiting();
				if (downloadInfo == null) {
					return;
				}

				DownloadTask task = new DownloadTask(downloadInfo, configuration, listener, runningTaskListener);
				// The entry is stored before submitting so the task's own callbacks, which remove
				// it, cannot run before it exists.
				runningTasks.put(downloadInfo, task);
				executor.submit(task);
				currentRunningCount.getAndIncrement();
			}
		}

		//从等待队列获取任务，运行数达到上限时持续等待
		DownloadInfo getInfoFromWaiting() {
			while (true) {
				// With the count at the limit the loop keeps rechecking without taking; for
				// example at limit 3 and count 3 nothing is taken until a callback drops the count
				// to 2.
				if (currentRunningCount.get() < maxThreadCount) {
					try {
						// An interrupt during take is swallowed and the loop checks again.
						DownloadInfo ret = waitingTasks.take();
						if (ret != null) {
							LogUtils.d("get downloadInfo, url: " + ret.getUrl());
							return ret;
						}
					} catch (Exception e) {}
				}
			}
		}
	};

	/**
	 * 初始化线程池
	 */

	public DownloadThreadPool(DownloadManagerConfiguration configuration, DownloadManager.ControlListener listener) {
		this.configuration = configuration;
		this.listener = listener;
		currentRunningCount = new AtomicInteger(0);
		runningTaskListener = new RunningTaskListener();
		// The dispatcher runs from construction on, so infos given later to setWaitingTasks or
		// submit can start at once.
		new Thread(getAndRun).start();
	}

	/**
	 * 接收新的下载任务
	 */

	public void submit(DownloadInfo downloadInfo) {
		try {
			// checkTaskState also writes the found state onto this info.
			TaskState state = checkTaskState(downloadInfo);
			switch (state) {
				//暂停
				case PAUSED:
					LogUtils.d(WARNING_NEW_INFO_IN_PAUSE);
					throw new DownloadException("new task has been submitted, and is paused now", 3);
					//运行
				case RUNNING:
					LogUtils.d(WARNING_NEW_INFO_IN_RUNNING);
					throw new DownloadException("new task has been submitted, and is downloading now.", 2);
					//等待
				case WAITING:
					LogUtils.d(WARNING_NEW_INFO_IN_WAITING);
					throw new DownloadException("new task has been submitted, and is waiting now.", 1);
					//未存在的，添加任务状态
				default:
					// The add event fires before the offer so the listener sees WAITING before the
					// dispatcher can take the info.
					fireAddEvent(downloadInfo);
					waitingTasks.offer(downloadInfo);
					break;
			}
		} catch (DownloadException e) {
			// Duplicate submissions do not throw to the caller. They reach onFailed with code 1
			// for waiting, 2 for running or 3 for paused, and the info is marked FAILED unless it
			// is the instance that is itself queued or running.
			fireFailEvent(downloadInfo, e);
		}
	}

	/**
	 * 检查是否在等待队列中
	 */

	private DownloadInfo getInfoIfWaiting(DownloadInfo target) {
		// contains tests target.equals(element); the scan tests element.equals(target) and returns
		// the stored element on a match; null means not queued. The three lookups below work the
		// same way on their collections.
		if (!waitingTasks.contains(target)) {
			for (DownloadInfo downloadInfo : waitingTasks) {
				if (downloadInfo.equals(target)) {
					target = downloadInfo;
					return target;
				}
			}
			target = null;
		}
		return target;
	}

	/**
	 * 检查是否在运行集合中
	 */

	private DownloadInfo getInfoIfRunning(DownloadInfo target) {
		if (!runningTasks.containsKey(target)) {
			// Iterates a snapshot of the keys because callbacks remove entries concurrently.
			for (DownloadInfo downloadInfo : new ArrayList<DownloadInfo>(runningTasks.keySet())) {
				if (downloadInfo.equals(target)) {
					target = downloadInfo;
					return target;
				}
			}
			target = null;
		}
		return target;
	}

	/**
	 * 检查是否在完成历史中
	 */

	private DownloadInfo getInfoIfHistorical(DownloadInfo conditon) {
		if (!historicalTasks.contains(conditon)) {
			for (DownloadInfo downloadInfo : historicalTasks) {
				if (downloadInfo.equals(conditon)) {
					conditon = downloadInfo;
					return conditon;
				}
			}
			conditon = null;
		}
		return conditon;
	}

	/**
	 * 检查是否已经暂停
	 */

	private DownloadInfo getInfoIfPause(DownloadInfo condition) {
		if (!pauseTasks.contains(condition)) {
			for (DownloadInfo downloadInfo : pauseTasks) {
				if (downloadInfo.equals(condition)) {
					condition = downloadInfo;
					return condition;
				}
			}
			condition = null;
		}
		return condition;
	}

	/***
	 *
	 * 对外的API
	 *
	 ***/

	//设置线程池大小
	public void setThreadPoolSize(int size) {
		// The new limit applies at the dispatcher's next check. For 5 running and size 3,
		// remainRunningAfterPause is 2 and the first two keys of the snapshot are paused; map key
		// order is not start order, and the counter falls only when each task's pause callback
		// runs.
		maxThreadCount = size;
		if (currentRunningCount.get() > maxThreadCount) {
			List<DownloadInfo> downloadInfos = new ArrayList<>(runningTasks.keySet());
			DownloadInfo poll;

			int remainRunningAfterPause = currentRunningCount.get() - maxThreadCount;
			while (remainRunningAfterPause > 0) {
				poll = downloadInfos.get(0);
				downloadInfos.remove(0);
				pauseTask(poll);
				remainRunningAfterPause--;
			}
		}
	}

	//取消任务
	public void cancelTask(DownloadInfo downloadInfo) {
		// Anything not found, canceled or failed is reported to onFailed with code 9.
		switch (checkTaskState(downloadInfo)) {
			//等待
			case WAITING:
				waitingTasks.remove(downloadInfo);
				fireCancelEvent(downloadInfo);
				LogUtils.d(LOG_TASK_CANCEL_FROM_WAITING);
				break;
				//运行
			case RUNNING:
				// Only asks the task to stop; onRunningTaskCanceled later removes it and lowers
				// the count, and no cancel event is fired here.
				runningTasks.get(downloadInfo).cancel();
				break;
				//暂停
			case PAUSED:
				pauseTasks.remove(downloadInfo);
				fireCancelEvent(downloadInfo);
				LogUtils.d(LOG_TASK_CANCEL_FROM_PAUSE);
				break;
				//完成
			case COMPLETED:
				historicalTasks.remove(downloadInfo);
				fireCancelEvent(downloadInfo);
				LogUtils.d(LOG_TASK_CANCEL_FROM_HIS);
				break;
			default:
				fireFailEvent(downloadInfo,
						new DownloadException("task not found.", 9));
				break;
		}
	}

	//线程池任务暂停
	public void pauseTask(DownloadInfo downloadInfo) {
		DownloadException exception;
		try {
			switch (checkTaskState(downloadInfo)) {
				//等待
				case WAITING:
					// Adding to pauseTasks before removing from the queue leaves no moment when
					// the info is in neither; if the dispatcher took it first, the remove fails,
					// the add is undone and no event fires.
					pauseTasks.add(downloadInfo);
					if (!waitingTasks.remove(downloadInfo)) {
						pauseTasks.remove(downloadInfo);
						break;
					}
					LogUtils.d(LOG_TASK_PAUSE_FROM_WAITING);
					firePauseEvent(downloadInfo);
					break;
					//运行
				case RUNNING:
					// Pausing is asynchronous; onRunningTaskPaused moves the info into pauseTasks.
					runningTasks.get(downloadInfo).pause();
					break;
				case PAUSED:
					// Pause refusals reach onFailed with code 5 for paused, 4 for completed and 9
					// for not found.
					exception = new DownloadException("the task try to pause is already paused.", 5);
					LogUtils.w(WARNING_TASK_PAUSE_FROM_PAUSE);
					throw exception;
					//完成
				case COMPLETED:
					exception = new DownloadException("the task try to pause is already completed.", 4);
					LogUtils.w(WARNING_TASK_PAUSE_FROM_HIS);
					throw exception;
				default:
					throw new DownloadException("the task try to pause can not be found.", 9);
			}
		} catch (DownloadException e) {
			fireFailEvent(downloadInfo, e);
		}
	}

	//从暂停中重新开始任务，
	public void resumeTask(DownloadInfo downloadInfo) {
		DownloadException exception;
		try {
			switch (checkTaskState(downloadInfo)) {
				//等待
				case WAITING:
					// Resume refusals use 6 for waiting, 7 for running, 8 for completed and 9 for
					// not found.
					exception = new DownloadException("the task try to resume is already waiting.", 6);
					LogUtils.w(WARNING_TASK_RESUME_FROM_WAITING);
					throw exception;
					//运行
				case RUNNING:
					exception = new DownloadException("the task try to resume is already running.", 7);
					LogUtils.w(WARNING_TASK_RESUME_FROM_RUNNING);
					throw exception;
					//将任务从暂停队列移到等待队列
				case PAUSED:
					// The info is queued before it leaves pauseTasks; in between checkTaskState
					// finds it in the queue first and reports WAITING.
					fireResumedEvent(downloadInfo);
					waitingTasks.offer(downloadInfo);
					pauseTasks.remove(downloadInfo);
					LogUtils.d(LOG_TASK_RESUME_FROM_PAUSE);
					break;
					//完成
				case COMPLETED:
					exception = new DownloadException("the task try to resume is already completed.", 8);
					LogUtils.w(WARNING_TASK_RESUME_FROM_HIS);
					throw exception;
				default:
					throw new DownloadException("the task try to resume is not found.", 9);
			}
		} catch (DownloadException e) {
			fireFailEvent(downloadInfo,e);
		}
	}

	//取消所有的任务
	public void cancelAll(){
		// Waiting, paused and historical entries are dropped without cancel events; only running
		// tasks go through cancelTask, after their listener is unregistered, and they leave
		// runningTasks only when their cancel callbacks run.
		waitingTasks.clear();
		List<DownloadInfo> allRunningTasks = new ArrayList<>(runningTasks.keySet());
		while(!allRunningTasks.isEmpty()){
			DownloadInfo downloadInfo = allRunningTasks.get(0);
			allRunningTasks.remove(0);
			if (downloadInfo.getListener() != null) {
				DownloadManager.getInstance().unregisterListener(downloadInfo.getListener());
			}
			cancelTask(downloadInfo);
		}
		pauseTasks.clear();
		historicalTasks.clear();
		LogUtils.d("All tasks canceled");
	}

	/**
	 * 获取任务状态
	 */

	public TaskState checkTaskState(DownloadInfo info) {
		// Collections are checked in the order waiting, running, completed, paused, and the first
		// match wins and is written onto info. An info in the history whose state is FAILED comes
		// back COMPLETED; one found nowhere keeps CANCELED or FAILED and otherwise reads UNKNOWN.
		TaskState state;
		if (getInfoIfWaiting(info) != null) {
			info.setState(TaskState.WAITING);
			state = info.getState();
		} else if (getInfoIfRunning(info) != null) {
			info.setState(TaskState.RUNNING);
			state = info.getState();
		} else if (getInfoIfHistorical(info) != null) {
			info.setState(TaskState.COMPLETED);
			state = info.getState();
		} else if (getInfoIfPause(info) != null) {
			info.setState(TaskState.PAUSED);
			state = info.getState();
		} else {
			if (info.getState() == TaskState.CANCELED || info.getState() == TaskState.FAILED) {
				state = info.getState();
			} else {
				state = TaskState.UNKNOWN;
			}
		}

		return state;
	}

	/**
	 * 获取各状态下的任务
	 */

	//获取等待队列任务副本
	public List<DownloadInfo> getWaitingTasks() {
		// Each getter returns a new list, so changing it does not change the pool, though the
		// DownloadInfo objects are shared.
		return new ArrayList<>(waitingTasks);
	}

	//获取运行队列任务副本
	public List<DownloadInfo> getRunningTasks() {
		return new ArrayList<>(runningTasks.keySet());
	}

	//获取完成集合历史副本
	public List<DownloadInfo> getHistoricalTasks() {
		return new ArrayList<>(historicalTasks);
	}

	//获取暂停集合副本
	public List<DownloadInfo> getPauseTasks() {
		return new ArrayList<>(pauseTasks);
	}

	/**
	 * 触发事件
	 */

	//触发失败事件回调
	private void fireFailEvent(DownloadInfo info, DownloadException e) {
			// This is used for every rejected request as well as real failures. It overwrites the
			// state with FAILED unless this very instance is queued or running.
			if (!isLive(info)) {
				info.setState(TaskState.FAILED);
			}
			listener.onFailed(info, e);
	}

	/**
	 * Compares by identity, not equals, so a second, equal object submitted again is marked FAILED
	 * while the queued or running one keeps its state.
	 */
	private boolean isLive(DownloadInfo info) {
		for (DownloadInfo d : waitingTasks) {
			if (d == info) {
				return true;
			}
		}
		for (DownloadInfo d : runningTasks.keySet()) {
			if (d == info) {
				return true;
			}
		}
		return false;
	}

	//添加触发
	private void fireAddEvent(DownloadInfo info) {
			info.setState(TaskState.WAITING);
			listener.onAdded(info);
	}

	//暂停触发
	private void firePauseEvent(DownloadInfo info) {
			info.setState(TaskState.PAUSED);
			listener.onPaused(info);
	}

	//取消触发
	private void fireCancelEvent(DownloadInfo info) {
			info.setState(TaskState.CANCELED);
			listener.onCanceled(info);
	}

	//重新恢复触发
	private void fireResumedEvent(DownloadInfo info) {
			info.setState(TaskState.WAITING);
			listener.onResumed(info);
	}

	/**
	 * 根据本地状态，为初始化线程池设置任务
	 *
	 * @param waitingTasks 等待队列任务集合
	 */

	public void setWaitingTasks(List<DownloadInfo> waitingTasks) {
		// These setters restore saved lists without duplicate checks or listener events and
		// overwrite each info's state.
		for (DownloadInfo info : waitingTasks) {
			info.setState(TaskState.WAITING);
			this.waitingTasks.offer(info);
		}
	}

	public void setHistoricalTasks(List<DownloadInfo> historicalTasks) {
		for (DownloadInfo info : historicalTasks) {
			info.setState(TaskState.COMPLETED);
			this.historicalTasks.add(info);
		}
	}

	public void setPauseTasks(List<DownloadInfo> pauseTasks) {
		for (DownloadInfo info : pauseTasks) {
			info.setState(TaskState.PAUSED);
			this.pauseTasks.add(info);
		}
	}


	/**
	 * Called by the DownloadTask that receives it in the dispatcher. Each callback removes the
	 * info from runningTasks and lowers the counter, freeing a slot; canceled and failed infos
	 * then sit in no collection, so checkTaskState falls back to their own state.
	 */
	public class RunningTaskListener {
		public void onRunningTaskPaused(DownloadInfo info) {
			// Added to pauseTasks before leaving runningTasks so the info is always found in one
			// of them.
			pauseTasks.add(info);
			runningTasks.remove(info);
			currentRunningCount.getAndDecrement();
		}

		public void onRunningTaskCanceled(DownloadInfo info) {
			runningTasks.remove(info);
			currentRunningCount.getAndDecrement();
		}

		public void onRunningTaskFailed(DownloadInfo info) {
			runningTasks.remove(info);
			currentRunningCount.getAndDecrement();
		}

		public void onRunningTaskCompleted(DownloadInfo info) {
			// Completed infos go to the history, where cancelTask can still remove them.
			historicalTasks.add(info);
			runningTasks.remove(info);
			currentRunningCount.getAndDecrement();
		}
	}
}
