/*
 * Click listener that passes the tap to the phone-binding screen's goToBindActivity, which decides
 * the next step.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class BindPhoneButtonListener implements View.OnClickListener {

	final BindPhoneActivity activity;

	BindPhoneButtonListener(BindPhoneActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.goToBindActivity();
	}

}
