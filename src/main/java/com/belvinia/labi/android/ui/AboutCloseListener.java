/*
 * Click listener that closes the about screen by finishing its activity when the bound view is
 * tapped.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class AboutCloseListener implements View.OnClickListener {

	final AboutActivity activity;

	AboutCloseListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
