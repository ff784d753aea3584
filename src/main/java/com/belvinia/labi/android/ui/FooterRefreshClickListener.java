package com.belvinia.labi.android.ui;

import android.view.View;

class FooterRefreshClickListener implements View.OnClickListener {
	
	// Enclosing AdvanceGroupContactsActivity
	final AdvanceGroupContactsActivity activity;
	
	FooterRefreshClickListener(AdvanceGroupContactsActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Passes the selected contacts to confirmDeleteSelected. No refresh happens here.
		activity.confirmDeleteSelected(activity.getSelectedItems());
	}

}
