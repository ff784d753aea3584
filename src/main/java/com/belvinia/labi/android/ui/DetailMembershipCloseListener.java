/*
 * Click handler that finishes DetailMembershipActivity without setting any result.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class DetailMembershipCloseListener implements
	View.OnClickListener {
	final DetailMembershipActivity activity;
	DetailMembershipCloseListener(DetailMembershipActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
