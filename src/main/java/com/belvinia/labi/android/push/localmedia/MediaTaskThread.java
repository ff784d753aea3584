package com.belvinia.labi.android.push.localmedia;

import android.os.Looper;

import com.belvinia.labi.android.push.service.LaBiService;

class MediaTaskThread extends Thread {

	final LocalMediaManager manager;

	MediaTaskThread(LocalMediaManager outer) {
		manager = outer;
	}

	@Override
	public void run() {
		Looper.prepare();
		LaBiService.acquireFullWakeLock("mediaTaskExcute");
		while (true) {
			LocalMediaTask t = (LocalMediaTask) manager.taskQueue.poll();
			if (t == null) {
				break;
			}

			if (t.count == 0) {
				t.syncWithServer();
			} else if (1 == t.count) {
				t.uploadPendingFiles();
			}
		}
		LaBiService.releaseFullWakeLock("mediaTaskExcute");
		manager.taskThread = null;
	}
}
