/*
 * Shows the photo viewer's action popup when the attached view is clicked.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class PhotoViewActionListener implements View.OnClickListener {

	final PhotoViewActivity activity;

	PhotoViewActionListener(final PhotoViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showPopup();
	}

}
