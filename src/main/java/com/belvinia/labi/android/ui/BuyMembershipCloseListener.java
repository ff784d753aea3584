/*
 * Click listener that closes the membership purchase screen by finishing its activity, without
 * starting an order.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class BuyMembershipCloseListener implements View.OnClickListener {

	final BuyMembershipActivity activity;

	BuyMembershipCloseListener(final BuyMembershipActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
