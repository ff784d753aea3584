/*
 * Positive button of the delete-contact dialog. It removes the contact from TeamManager's team
 * map, drops it from the group's requests list when the screen's position is in range, then asks
 * TeamManager to remove it from the group.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;

import com.belvinia.labi.android.team.TeamManager;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

	//Enclosing DeleteContactClickListener
	final DeleteContactClickListener parent;
	
	DeleteConfirmListener(DeleteContactClickListener parent){
		this.parent = parent;
	}

	public void onClick(DialogInterface dialog, int which) {
		TeamManager.getInstance().getTeamMap().remove(parent.activity.contactGuid);
		// A position of -1, or one at or past the list's end, skips the list removal, so a stale
		// index can't throw.
		if (parent.activity.position != -1&&parent.activity.position<parent.activity.getGroupInfo().getRequests().size())parent.activity.getGroupInfo().getRequests().remove(parent.activity.position);
		TeamManager.getInstance().removeContact(parent.activity.advanceGroupGuid3, parent.activity.contactGuid);
	}
}
