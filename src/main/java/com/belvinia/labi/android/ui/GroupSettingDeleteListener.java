package com.belvinia.labi.android.ui;

import android.content.DialogInterface;

import com.belvinia.labi.android.team.TeamManager;

class GroupSettingDeleteListener implements DialogInterface.OnClickListener
{
	GroupSettingDeleteListener(GroupSettingActivity group){
		activity=group;
	}
	public void onClick(DialogInterface dialog, int which)
	{
		activity.showProgress();
		// Only role "2" groups with detail changes call deleteTeam; every other case calls
		// transferTeam. getNotice() (the role) must not be null.
		if (activity.group.getNotice().equals("2"))
		{
			if (activity.hasDetailChanges())
			{
				TeamManager.getInstance().deleteTeam(activity.editedGroup);
			}
			else
			{
				TeamManager.getInstance().transferTeam(activity.editedGroup);
			}
		}
		else
		{
			TeamManager.getInstance().transferTeam(activity.editedGroup);
		}
		
	}
	final GroupSettingActivity activity;
}
