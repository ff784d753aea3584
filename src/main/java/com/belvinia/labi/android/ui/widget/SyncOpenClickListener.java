/*
 * Acts on the sync button according to its current label. The sync-open text runs a SyncModeTask
 * to enable sync first. The sync-now text syncs at once and shows progress. Any other label does
 * nothing.
 */
package com.belvinia.labi.android.ui.widget;

import android.view.View;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.ui.LaBiApp;

class SyncOpenClickListener implements View.OnClickListener {
	final SyncStatusItem item;
	
	SyncOpenClickListener(SyncStatusItem item) {
		this.item = item;
	}
	
	@Override
	public void onClick(View view) {
		String openText = LaBiApp.getInstance().getString(R.string.sync_open);
		if (openText.equals(item.syncOpenButton.getText()))
			new SyncModeTask(item).execute(new Void[0]);
		else if (LaBiApp.getInstance().getString(
				R.string.sync_options_sync_now)
				.equals(item.syncOpenButton.getText())) {
			item.syncNow();
			item.showProgressBar();
		}
	}
}
