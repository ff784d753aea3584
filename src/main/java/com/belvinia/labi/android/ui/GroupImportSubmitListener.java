/*
 * Starts the import confirmation only when contacts are pending. With an empty pendingContacts it
 * shows the import_empty toast instead; a size cannot be negative, so the two branches cover every
 * case.
 */
package com.belvinia.labi.android.ui;

import android.view.View;
import android.widget.Toast;

import com.belvinia.labi.android.R;

class GroupImportSubmitListener implements View.OnClickListener
{
	GroupImportSubmitListener(GroupImportContactsActivity group)
	{
		activity=group;
	}
	public void onClick(View v)
	{
		if(activity.pendingContacts.size()>0){
			activity.showConfirmDialog(activity.pendingContacts);
		}else if(activity.pendingContacts.size()==0){
			Toast.makeText(activity, R.string.import_empty, Toast.LENGTH_LONG).show();
		}
	}
	final GroupImportContactsActivity activity;
}
