/*
 * Closes the PhotoViewActivity given at construction whenever the view it is attached to is
 * clicked.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class PhotoViewFinishListener implements View.OnClickListener {
	final PhotoViewActivity activity;

	PhotoViewFinishListener(final PhotoViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
