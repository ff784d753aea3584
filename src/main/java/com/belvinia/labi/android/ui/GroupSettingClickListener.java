/*
 * Delegates a click to the settings activity's saveAndExit, without looking at the clicked view.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class GroupSettingClickListener implements View.OnClickListener
{
	GroupSettingClickListener(GroupSettingActivity group){
		activity=group;
	}
	public void onClick(View v)
	{
		activity.saveAndExit();
	}
	final GroupSettingActivity activity;
}
