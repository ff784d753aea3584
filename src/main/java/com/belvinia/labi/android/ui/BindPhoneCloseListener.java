/*
 * Click listener that closes the phone-binding screen by finishing its activity.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class BindPhoneCloseListener implements View.OnClickListener {

	final BindPhoneActivity activity;

	BindPhoneCloseListener(BindPhoneActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}

}
