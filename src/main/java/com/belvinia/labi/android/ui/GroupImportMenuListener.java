/*
 * Routes a dialog button by the activity's messageRes. The membership-error message opens
 * BuyMembershipActivity, the server-error message opens the feedback screen for this group, and
 * any other message does nothing.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.belvinia.labi.android.R;

class GroupImportMenuListener implements DialogInterface.OnClickListener
{
	GroupImportMenuListener(GroupImportContactsActivity group)
	{
		activity=group;
	}
	public void onClick(DialogInterface dialog, int which)
	{
		if(activity.messageRes == R.string.teamImportDialogError){
			//跳转购买会员页面！
			Intent intent = new Intent();
			intent.setClass(activity, BuyMembershipActivity.class);
			activity.startActivity(intent);
		}else if(activity.messageRes == R.string.teamImportServerError){
			Intent intent = new Intent();
			// The group guid travels under the "teamId" extra.
			intent.putExtra("teamId", activity.getGroupGuid());
			intent.setClass(activity, LaBiFeedbackActivity.class);
			activity.startActivity(intent);
		}
	}
	final GroupImportContactsActivity activity;
}
