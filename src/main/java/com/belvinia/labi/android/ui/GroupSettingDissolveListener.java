/*
 * On confirm, shows the activity's progress indicator and then calls deleteTeam with editedGroup
 * rather than the original group.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;

import com.belvinia.labi.android.team.TeamManager;

class GroupSettingDissolveListener implements DialogInterface.OnClickListener
{
	GroupSettingDissolveListener(GroupSettingActivity group){
		activity=group;
	}
	public void onClick(DialogInterface dialog, int which)
	{
		activity.showProgress();
		TeamManager.getInstance().deleteTeam(activity.editedGroup);
	}
	final GroupSettingActivity activity;
}
