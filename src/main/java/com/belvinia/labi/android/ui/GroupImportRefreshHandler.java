/*
 * On any message, refreshes the import list adapter and dismisses the loading dialog if it is
 * non-null. The message content is ignored.
 */
package com.belvinia.labi.android.ui;

import android.os.Handler;
import android.os.Message;

class GroupImportRefreshHandler extends Handler
{
	GroupImportRefreshHandler(GroupImportContactsActivity group)
	{
		activity=group;
	}
	final GroupImportContactsActivity activity;
	@Override
	public void handleMessage(Message msg)
	{
		activity.contactAdapter.notifyDataSetChanged();
		if(activity.loadingDialog!=null){
			activity.loadingDialog.dismiss();
		}
		super.handleMessage(msg);
	}
}
