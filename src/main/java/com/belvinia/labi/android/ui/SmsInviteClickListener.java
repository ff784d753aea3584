/*
 * Dialog button that dismisses the dialog and constructs an SmsSender for the captured contacts.
 * Its SmsInviteCallback reports the outcome through this listener's activity.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;

import com.belvinia.labi.android.team.SmsSender;

import java.util.ArrayList;

class SmsInviteClickListener implements DialogInterface.OnClickListener {

	//Enclosing AdvanceGroupContactsActivity
	final AdvanceGroupContactsActivity activity;
	final ArrayList contacts;
	
	SmsInviteClickListener(AdvanceGroupContactsActivity activity, ArrayList contacts){
		this.activity = activity;
		this.contacts = contacts;
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		new SmsSender(activity, contacts, new SmsInviteCallback(this));
	}
}
