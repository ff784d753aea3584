/*
 * Shows the normal buttons, flips currentPage between 1 and 2, and refreshes the adapter so rows
 * switch between clickable and non-clickable.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class ToggleModeClickListener implements View.OnClickListener {
	
	//Enclosing AdvanceGroupContactsActivity
	final AdvanceGroupContactsActivity activity;
	
	ToggleModeClickListener(AdvanceGroupContactsActivity activity){
		this.activity = activity;
	}
	
	
	@Override
	public void onClick(View v) {
		activity.showNormalButtons();
		// Any value other than 1 becomes 1.
		if (activity.currentPage == 1)
			activity.currentPage = 2;
		else
			activity.currentPage = 1;
		activity.adapter.notifyDataSetChanged();
	}
}
