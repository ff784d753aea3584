/*
 * Click listener that starts an order for the activity's currently selected plan.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class PurchaseClickListener implements View.OnClickListener {

	final BuyMembershipActivity activity;

	PurchaseClickListener(BuyMembershipActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A new task is built for every click, because an AsyncTask instance can run only once.
		new AlipayOrderTask(activity).execute(activity.selectedPlan);
	}

}
