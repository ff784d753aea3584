/*
 * Only closes the photo viewer's popup when clicked; no edit action runs here.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class PhotoViewEditListener implements View.OnClickListener {
	final PhotoViewActivity activity;

	PhotoViewEditListener(final PhotoViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissPopup();
	}
}
