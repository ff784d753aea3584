/*
 * Click handler that keeps a guid captured at construction and passes it to the card activity's
 * dialPhone on each click.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class GroupMemberRemoveClickListener implements View.OnClickListener {

	//Enclosing AdvanceGroupContactCardActivity
	final AdvanceGroupContactCardActivity activity;
	//Local copies
	final String guid;
	
	GroupMemberRemoveClickListener(AdvanceGroupContactCardActivity activity, String guid){
		this.activity = activity;
		this.guid = guid;
	}
	
	@Override
	public void onClick(View view) {
		activity.dialPhone(guid);
	}
	
}
