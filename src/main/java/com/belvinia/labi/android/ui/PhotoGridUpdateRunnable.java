/*
 * Runs on the main thread after a background month fetch. It sets the grid's columns and spacing
 * and builds its PhotoGridAdapter from the fetched items. It then registers the adapter in
 * gridViews under the key, so later page refreshes reach it, and adds the grid to the pager
 * container.
 */
package com.belvinia.labi.android.ui;

import android.support.v4.view.ViewPager;

import com.belvinia.labi.android.sync.photo.PhotoGridAdapter;
import com.belvinia.labi.android.sync.photo.PhotoQueryResult;

class PhotoGridUpdateRunnable implements Runnable {
	final PhotoGridLoadRunnable parent;
	final PhotoQueryResult result;

	PhotoGridUpdateRunnable(final PhotoGridLoadRunnable parent, final PhotoQueryResult result) {
		this.parent = parent;
		this.result = result;
	}

	@Override
	public void run() {
		parent.grid.setNumColumns(LaBiPhotoSyncActivity.columnCount);
		parent.grid.setVerticalSpacing(5);

		PhotoGridAdapter aa = new PhotoGridAdapter(parent.adapter.activity, result.getItems());
		parent.adapter.gridViews.put(parent.key, aa);
		aa.setShowType(parent.adapter.folders.SHOW_BY_DATA);
		aa.setShowKey(parent.key);
		parent.grid.setColumnWidth(LaBiPhotoSyncActivity.photoSize);
		parent.grid.setAdapter(aa);

		((ViewPager) parent.view).addView(parent.grid);
	}
}
