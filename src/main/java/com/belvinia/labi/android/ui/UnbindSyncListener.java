/*
 * Sync listener given to the activation-status query after an unbind; its progress callback
 * ignores every value.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.sync.engine.SyncListener;

class UnbindSyncListener implements SyncListener {

	final UnbindTask task;

	UnbindSyncListener(UnbindTask task) {
		this.task = task;
	}

	public void onProgress(int value) {
	}

}
