/*
 * Closes the ActivePhoneActivity given at construction whenever the view it is attached to is
 * clicked.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class ActivePhoneFinishListener implements View.OnClickListener {
	final ActivePhoneActivity activity;

	ActivePhoneFinishListener(final ActivePhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
