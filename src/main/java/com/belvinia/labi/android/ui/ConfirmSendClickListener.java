/*
 * Positive button of the confirm-send dialog: shows a progress indicator, dismisses the dialog,
 * then hands the captured contacts to TeamManager.syncContacts.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.team.TeamManager;

import java.util.ArrayList;

class ConfirmSendClickListener implements DialogInterface.OnClickListener {
	//Enclosing AdvanceGroupContactsActivity
	final AdvanceGroupContactsActivity activity;
	/**
	 * Raw list taken at construction and passed on unchanged; its element type is not checked
	 * here.
	 */
	final ArrayList contacts;
	
	ConfirmSendClickListener(AdvanceGroupContactsActivity activity, ArrayList contacts){
		this.activity = activity;
		this.contacts = contacts;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.showProgress(R.string.title_phone_recog_analyze);
		dialog.dismiss();
		TeamManager.getInstance().syncContacts(contacts);
	}
}
