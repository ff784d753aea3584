package com.belvinia.labi.android.ui;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.belvinia.labi.android.sync.engine.SyncScheduler;
import com.belvinia.labi.android.sync.photo.PhotoQueryResult;
import com.belvinia.labi.android.sync.photo.PhotoSyncTask;
import com.belvinia.labi.android.utility.api.ApiResult;

/**
 * Fetches one month's photos off the UI thread, then posts the grid setup to the main handler.
 */
class PhotoGridLoadRunnable implements Runnable {
	final PhotoPagerAdapter adapter;
	final String key;
	final GridView grid;
	final View view;

	PhotoGridLoadRunnable(final PhotoPagerAdapter adapter,
			final String key,
			final GridView grid,
			final View view) {
		this.adapter = adapter;
		this.key = key;
		this.grid = grid;
		this.view = view;
	}

	@Override
	public void run() {
		// The looper is quit just before loop() at the end, so loop() returns and the thread ends.
		// A failed call returns before it.
		Looper.prepare();
		PhotoSyncTask psyncer = SyncScheduler.getInstance().getPhotoSyncer();
		// key must contain a dash, or tt[1] throws.
		String[] tt = key.split("-");
		String y = tt[0];
		String m = tt[1];

		ApiResult res = psyncer.getPerMonthPhotos(y, m);

		if (ApiResult.isIqFailure(res)) {
			return;
		}

		final PhotoQueryResult rrr = (PhotoQueryResult) res.getPayload();
		// A month with no items is removed from itemMap and the page keys on the main thread, yet
		// the update is still posted.
		adapter.activity.handler.post(new Runnable() {
			@Override
			public void run() {
				if (rrr.getItems() == null) {
					LaBiPhotoSyncActivity.itemMap.remove(key);
					adapter.folders.getKeys().remove(key);
					adapter.notifyDataSetChanged();
				} else {
					adapter.folders.getGroups().put(key, rrr.getItems());
				}
			}
		});

		// Views are touched only on the main thread, through the activity handler.
		adapter.activity.handler.post(new PhotoGridUpdateRunnable(this, rrr));

		Looper.myLooper().quit();
		Looper.loop();
	}
}
