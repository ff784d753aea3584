/*
 * Click listener that closes the calendar restore screen by finishing its activity.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class RestoreCloseListener implements View.OnClickListener {

	final CalendarRestoreActivity activity;

	RestoreCloseListener(CalendarRestoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
