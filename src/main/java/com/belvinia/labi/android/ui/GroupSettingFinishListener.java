/*
 * Dialog button listener that finishes the settings activity when pressed.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;

class GroupSettingFinishListener implements DialogInterface.OnClickListener
{
	GroupSettingFinishListener(GroupSettingActivity group){
		activity=group;
	}
	public void onClick(DialogInterface dialog, int which)
	{
		activity.finish();
	}
	final GroupSettingActivity activity;
}
