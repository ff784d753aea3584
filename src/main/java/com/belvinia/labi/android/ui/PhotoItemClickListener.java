package com.belvinia.labi.android.ui;

import android.view.View;

/**
 * A tap on the shown photo hides the viewer's title bar, and the next tap brings it back.
 */
class PhotoItemClickListener implements View.OnClickListener {

	final PhotoViewActivity activity;

	PhotoItemClickListener(final PhotoViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.titleBar.setVisibility(activity.titleBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}
}
