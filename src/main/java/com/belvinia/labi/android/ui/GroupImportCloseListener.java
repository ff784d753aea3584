/*
 * Closes the group import activity on a click. The handler only calls finish.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class GroupImportCloseListener implements View.OnClickListener
{
	GroupImportCloseListener(GroupImportContactsActivity group)
	{
		activity=group;
	}
	public void onClick(View v)
	{
		activity.finish();
	}
	final GroupImportContactsActivity activity;
}
