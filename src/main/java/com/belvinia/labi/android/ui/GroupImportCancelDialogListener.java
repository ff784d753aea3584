/*
 * Dialog button listener for the group import screen. Its click handler is empty, and the stored
 * activity is never read.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;

class GroupImportCancelDialogListener implements DialogInterface.OnClickListener
{
	GroupImportCancelDialogListener(GroupImportContactsActivity group)
	{
		activity=group;
	}
	public void onClick(DialogInterface dialog, int which)
	{
	}
	final GroupImportContactsActivity activity;
}
