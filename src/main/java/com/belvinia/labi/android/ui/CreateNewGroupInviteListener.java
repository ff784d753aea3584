/*
 * Dialog button handler that opens InvitesMemberActivity with the stored guid under the
 * "advanceGroupGuid" extra. It then finishes this activity, so Back does not return to the
 * creation form.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;
import android.content.Intent;

class CreateNewGroupInviteListener implements
DialogInterface.OnClickListener {
	final CreateNewGroupActivity activity;
	final String guid;
	CreateNewGroupInviteListener(CreateNewGroupActivity activity, String guid){
		this.activity = activity;
		this.guid = guid;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.putExtra("advanceGroupGuid", guid);
		intent.setClass(activity, InvitesMemberActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
