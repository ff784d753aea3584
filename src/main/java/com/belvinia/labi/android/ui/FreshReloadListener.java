/*
 * Opens the logon screen directly on click, without the privacy dialog that the register path
 * shows.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class FreshReloadListener implements
	View.OnClickListener {
	final FreshActivity activity;
	FreshReloadListener(FreshActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.openLogonActivity();
	}
}
