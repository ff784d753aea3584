/*
 * Opens DetailMembershipActivity from the settings screen on a click. No extras are passed and no
 * result is requested.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.view.View;

class GroupSettingMembershipListener implements View.OnClickListener
{
	GroupSettingMembershipListener(GroupSettingActivity group){
		activity=group;
	}
	public void onClick(View v)
	{
		Intent intent = new Intent();
		intent.setClass(activity, DetailMembershipActivity.class);
		activity.startActivity(intent);
	}
	final GroupSettingActivity activity;
}
