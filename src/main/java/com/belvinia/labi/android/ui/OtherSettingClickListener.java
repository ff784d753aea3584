/*
 * Opens the settings activity's sliding screen through openSlidingActivity whenever the attached
 * view is clicked.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class OtherSettingClickListener implements View.OnClickListener {
	final OtherSettingActivity activity;

	OtherSettingClickListener(final OtherSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openSlidingActivity();
	}
}
