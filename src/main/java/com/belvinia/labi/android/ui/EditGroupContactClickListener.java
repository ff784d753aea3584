/*
 * Edit button on the contact card: opens SetPersonInfoActivity for a result, flagging
 * editGroupContact and passing the group and contact guids.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.view.View;

class EditGroupContactClickListener implements View.OnClickListener {
	//Enclosing AdvanceGroupContactCardActivity
	final AdvanceGroupContactCardActivity activity;
	
	EditGroupContactClickListener(AdvanceGroupContactCardActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent i = new Intent();
		i.putExtra("editGroupContact", true);
		i.putExtra("advanceGroupGuid", activity.advanceGroupGuid3);
		i.putExtra("guid", activity.contactGuid);
		i.setClass(activity, SetPersonInfoActivity.class);
		// The result returns to the card activity under request code 1.
		activity.startActivityForResult(i, 1);
	}
	
}
