/*
 * Starts AdvanceGroupRecycleActivity, passing the activity's advanceGroupGuid as the
 * advanceGroupGuid extra, which is read at click time.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.view.View;

class RecycleBinClickListener implements View.OnClickListener {

	//Enclosing AdvanceGroupContactsActivity
	final AdvanceGroupContactsActivity activity;
	
	RecycleBinClickListener(AdvanceGroupContactsActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("advanceGroupGuid", activity.advanceGroupGuid);
		intent.setClass(activity, AdvanceGroupRecycleActivity.class);
		activity.startActivity(intent);
	}
	
	
}
