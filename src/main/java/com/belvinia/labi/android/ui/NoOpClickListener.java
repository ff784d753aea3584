/*
 * Dialog button listener whose onClick does nothing; the stored activity reference is never read.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {

	//Enclosing AdvanceGroupContactsActivity
	final AdvanceGroupContactsActivity activity;
	
	NoOpClickListener(AdvanceGroupContactsActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
