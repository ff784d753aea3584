package com.belvinia.labi.android.ui;

import android.view.View;

class GroupRefreshClickListener implements View.OnClickListener {
	
	//Enclosing AdvanceGroupContactsActivity
	final AdvanceGroupContactsActivity activity;
	
	GroupRefreshClickListener(AdvanceGroupContactsActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Passes the selected contacts straight to confirmBatchAction.
		activity.confirmBatchAction(activity.getSelectedItems());
	}
}
