/*
 * Queues downloads by id and runs them one at a time as DownloadTask instances, through a
 * singleton created on first use. infos maps each id to its DownloadInfo, pendingQueue holds ids
 * waiting to start, and runningTasks holds started tasks. A task reports back through
 * onTaskStopped, which frees the slot and starts the next queued id. Stopped or failed downloads
 * keep their entry in infos, finished ones lose it, and cancelTask and cancelAll drop theirs.
 */
package com.belvinia.labi.android.download;

import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.ui.LaBiApp;
import com.belvinia.labi.android.utility.DeviceUtils;
import com.belvinia.labi.android.utility.LogUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

public class DownloadManager {
	private static DownloadManager instance = null;
	/**
	 * Keys are the boxed Long values from DownloadInfo.getId(), so ids passed to pauseTask or
	 * cancelTask must also be Long to match.
	 */
	private HashMap infos = null;
	private HashMap runningTasks = null;
	private Queue pendingQueue = null;

	private DownloadManager() {
		infos = new HashMap();
		runningTasks = new HashMap();
		pendingQueue = new LinkedList();
	}

	/**
	 * If the id's info is gone, for example after it was cancelled while queued, this moves on to
	 * the next queued id instead.
	 */
	private void startTask(Object id) {
		DownloadInfo di = (DownloadInfo) this.infos.get(id);
		if (di != null) {
			DownloadTask task = new DownloadTask(this, di);
			this.runningTasks.put(id, task);
			task.execute(new Object[0]);
		} else {
			processQueue();
		}
	}

	public static DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	private void processQueue() {
		// At most one task runs: a new one starts only when runningTasks is empty, and each call
		// takes only one id.
		if (pendingQueue.size() > 0 && getRunningCount() < 1) {
			startTask(pendingQueue.poll());
		}
		LogUtils.logInfo("DownloadManager", "proccessDownloadTask() finished");
	}

	public synchronized void processPending() {
		synchronized (this.pendingQueue) {
			if (pendingQueue.size() > 0)
				processQueue();
		}
	}

	/**
	 * Without external storage nothing is queued and a toast is shown instead. A known id is
	 * queued again only if it is not already waiting, and its info is replaced by di either way.
	 */
	public synchronized void addTask(DownloadInfo di) {
		if (DeviceUtils.getExternalStoragePath() == null) {
			Toast.makeText(LaBiApp.getInstance(), R.string.sdcard_non_available,
					Toast.LENGTH_LONG).show();
		} else {
			if (!infos.containsKey(di.getId())) {
				pendingQueue.offer(di.getId());
				infos.put(di.getId(), di);
			} else {
				if (!pendingQueue.contains(di.getId()))
					pendingQueue.offer(di.getId());
				infos.put(di.getId(), di);
			}
			processQueue();
		}
	}

	public synchronized void pauseTask(Object id) {
		if (this.runningTasks.containsKey(id)) {
			DownloadTask dt = (DownloadTask) this.runningTasks.get(id);
			dt.pause();
		}
	}

	public synchronized int getRunningCount() {
		return this.runningTasks.size();
	}

	/**
	 * Called by the task on every notification; non-terminal states such as READY, or PENDING
	 * progress updates, are ignored. A cancelled task does not advance the queue here.
	 */
	public synchronized void onTaskStopped(DownloadInfo di) {
		if (di.state == DownloadTask.STATUS_FINISHED
				|| di.state == DownloadTask.STATUS_STOPPED
				|| di.state == DownloadTask.STATUS_FAILED
				|| di.state == DownloadTask.STATUS_CANCELLED) {
			runningTasks.remove(di.getId());
			if (di.state == DownloadTask.STATUS_FINISHED)
				infos.remove(di.getId());
			if (di.state != DownloadTask.STATUS_CANCELLED)
				processQueue();
		}
	}

	/**
	 * A running task is only flagged; its copy loop sees the flag before writing the next buffer
	 * and stops.
	 */
	public synchronized void cancelTask(Object id) {
		if (infos.containsKey(id)) {
			DownloadTask tsk = (DownloadTask) runningTasks.get(id);
			if (tsk != null) {
				tsk.cancel();
				runningTasks.remove(id);
			}
			infos.remove(id);
			pendingQueue.remove(id);
		}
	}

	public synchronized void cancelAll() {
		infos.clear();
		// Removing the queue from itself empties it.
		pendingQueue.removeAll(pendingQueue);
		Object[] tasks = runningTasks.values().toArray();
		for (int i = 0; i < tasks.length; i++) {
			((DownloadTask) tasks[i]).cancel();
		}
		runningTasks.clear();
	}

	public synchronized void pauseAll() {
		// Every running task is paused (kept for resuming), by its id.
		Object[] keys = this.runningTasks.keySet().toArray();
		// Keys are copied to an array first. pauseTask removes nothing, so each task stays in
		// runningTasks until its loop exits and reports STOPPED.
		for (int i = 0; i < keys.length; i++)
			pauseTask(keys[i]);
	}
}
