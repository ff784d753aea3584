/*
 * Dialog button listener whose onClick does nothing; the activity reference it stores is never
 * read.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

	//Enclosing AdvanceGroupContactsActivity
	final AdvanceGroupContactsActivity activity;
	
	CancelClickListener(AdvanceGroupContactsActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}

}
