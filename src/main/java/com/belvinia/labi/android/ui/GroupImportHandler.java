/*
 * Handles event 1039 for the import screen. It always dismisses progress first; for arg1 100 it
 * toasts success when obj is 1, shows the status dialog when arg2 is 610, and otherwise toasts an
 * error.
 */
package com.belvinia.labi.android.ui;

import android.os.Message;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.service.BaseMessageHandler;

class GroupImportHandler extends BaseMessageHandler
{
	GroupImportHandler(GroupImportContactsActivity activity)
	{
		this.activity=activity;
	}
	final GroupImportContactsActivity activity;
	@Override
	protected void onEvent1039(Message msg)
	{
		activity.dismissProgress();
		if(msg.arg1 == 100){
			// When arg1 is 100, obj must be a non-null Integer or this line throws.
			if(((Integer)msg.obj).intValue()==1){
				Toast.makeText(activity, R.string.teamImportSuccess, Toast.LENGTH_LONG).show();
			}else if(msg.arg2 == 610){
				activity.showStatusDialog();
			}else{
				Toast.makeText(activity, R.string.teamImportError, Toast.LENGTH_LONG).show();
			}
		}
		
	}

}
