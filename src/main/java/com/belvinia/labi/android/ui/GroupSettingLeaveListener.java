/*
 * After showing progress, an owner's confirmation calls approveTeam on the current group and
 * anyone else's calls rejectTeam. This is the same logic as GroupSettingQuitListener.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;

import com.belvinia.labi.android.team.TeamManager;

class GroupSettingLeaveListener implements DialogInterface.OnClickListener
{
	GroupSettingLeaveListener(GroupSettingActivity group){
		activity=group;
	}
	public void onClick(DialogInterface dialog, int which)
	{
		activity.showProgress();
		if (activity.isOwner)
		{
			TeamManager.getInstance().approveTeam(activity.getGroup());
		}
		else
		{
			TeamManager.getInstance().rejectTeam(activity.getGroup());
		}
		
	}
	final GroupSettingActivity activity;
}
