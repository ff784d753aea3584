/*
 * Closes the PhotoSearchListActivity given at construction whenever the view it is attached to is
 * clicked.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class PhotoSearchFinishListener implements View.OnClickListener {
	final PhotoSearchListActivity activity;

	PhotoSearchFinishListener(final PhotoSearchListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
