/*
 * Deletes the photo shown in the viewer: it closes the popup and runs a PhotoDeleteTask on the
 * item at showPosition, named by groupKey.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

import com.belvinia.labi.android.sync.photo.PhotoItem;

class PhotoDeleteClickListener implements View.OnClickListener {
	final PhotoViewActivity activity;
	String url ;

	PhotoDeleteClickListener(final PhotoViewActivity activity) {
		this.activity = activity;
		// groupKey is read once here, so the task gets its value as of construction.
		url = activity.groupKey;
	}

	@Override
	public void onClick(View v) {
		activity.dismissPopup();
		PhotoDeleteTask task = new PhotoDeleteTask(activity);
		task.setName(url);
		task.execute(new PhotoItem[] { (PhotoItem) (activity.photos.get(activity.showPosition)) });
	}
}
