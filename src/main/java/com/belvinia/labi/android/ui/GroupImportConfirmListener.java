/*
 * On the confirm button, shows a "sending" progress indicator, then asks TeamManager to remove the
 * activity's pending contacts from the group identified by getGroupGuid.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.team.TeamManager;

class GroupImportConfirmListener implements DialogInterface.OnClickListener
{
	GroupImportConfirmListener(GroupImportContactsActivity group){
		activity=group;
	}
	public void onClick(DialogInterface dialog, int which)
	{
		activity.showProgress(R.string.sending);
		TeamManager.getInstance().removeContacts(activity.pendingContacts, activity.getGroupGuid());
	}
	final GroupImportContactsActivity activity;
}
