/*
 * Forwards a click to the settings activity's showQuitDialog, without looking at the clicked view.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class GroupSettingMoreListener implements View.OnClickListener
{
	GroupSettingMoreListener(GroupSettingActivity group){
		activity=group;
	}
	public void onClick(View v)
	{
		activity.showQuitDialog();
	}
	final GroupSettingActivity activity;
}
