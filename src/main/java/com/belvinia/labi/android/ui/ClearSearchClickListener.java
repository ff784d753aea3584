/*
 * Clears the search on AdvanceGroupContactsActivity: it empties the input, hides the clear button,
 * returns the list to mode 1 and resets the group's blacklist, remark and enabled flag.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class ClearSearchClickListener implements View.OnClickListener {
	
	// Enclosing AdvanceGroupContactsActivity
	final AdvanceGroupContactsActivity activity;
	
	ClearSearchClickListener(AdvanceGroupContactsActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.searchInput.setText("");
		activity.clearSearchButton.setVisibility(View.GONE);
		activity.listMode = 1;
		activity.adapter.notifyDataSetChanged();
		activity.getGroupInfo().getBlackList().clear();
		activity.getGroupInfo().setRemark("");
		activity.getGroupInfo().setEnabled(1);
	}
}
