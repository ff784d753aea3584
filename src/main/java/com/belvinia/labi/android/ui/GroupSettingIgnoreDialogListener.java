/*
 * Dialog button listener for the settings screen. Its click handler is empty, and the stored
 * activity is never read.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;

class GroupSettingIgnoreDialogListener implements DialogInterface.OnClickListener
{
	GroupSettingIgnoreDialogListener(GroupSettingActivity group){
		activity=group;
	}
	public void onClick(DialogInterface dialog, int which)
	{
	}
	final GroupSettingActivity activity;
}
