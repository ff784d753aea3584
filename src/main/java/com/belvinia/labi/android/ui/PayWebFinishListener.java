/*
 * Closes the PayWebBrowseActivity given at construction whenever the view it is attached to is
 * clicked.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class PayWebFinishListener implements View.OnClickListener {
	final PayWebBrowseActivity activity;

	PayWebFinishListener(final PayWebBrowseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
