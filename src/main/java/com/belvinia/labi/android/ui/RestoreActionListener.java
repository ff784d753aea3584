/*
 * Click listener that starts a manual calendar restore through the activity's runManualRestore.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class RestoreActionListener implements View.OnClickListener {

	final CalendarRestoreActivity activity;

	RestoreActionListener(CalendarRestoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.runManualRestore();
	}

}
