/*
 * Click listener that opens the restore range dialog instead of starting a restore directly.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class RestoreStartListener implements View.OnClickListener {

	final CalendarRestoreActivity activity;

	RestoreStartListener(CalendarRestoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.showRangeDialog();
	}

}
