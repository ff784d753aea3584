/*
 * Turns on sync mode for a SyncStatusItem off the main thread, then starts a sync. onPreExecute
 * hides the sync action frame, and doInBackground calls setSyncMode and records success in synced.
 * onPostExecute then either syncs now and shows the progress bar, or shows the frame again after a
 * failure.
 */
package com.belvinia.labi.android.ui.widget;

import android.os.AsyncTask;
import android.view.View;

class SyncModeTask extends AsyncTask<Void, Void, Void>{
    final SyncStatusItem item;
    /**
     * Set only on the background thread, after setSyncMode returns without throwing; read later in
     * onPostExecute.
     */
    boolean synced = false;
    
    SyncModeTask(SyncStatusItem item) {
    	this.item = item;
    }

	protected Void syncInBackground(Void... params) {
		try {
			this.item.setSyncMode();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		synced = true;
		return null;
	}

	protected void afterSync(Void result) {
		super.onPostExecute(result);
		if (synced) {
			item.syncNow();
			item.showProgressBar();
		} else {
			item.syncActionFrameLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		return syncInBackground(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		afterSync(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		item.syncActionFrameLayout.setVisibility(View.GONE);
	}

}
