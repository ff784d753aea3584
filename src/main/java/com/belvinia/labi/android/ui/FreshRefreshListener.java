/*
 * Shows the privacy dialog first; registration opens only through FreshRefreshCallback after the
 * user agrees.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class FreshRefreshListener implements
	View.OnClickListener {
	final FreshActivity activity;
	FreshRefreshListener(FreshActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.showPrivacyDialog(new FreshRefreshCallback(this));
	}
}
