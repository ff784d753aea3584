/*
 * Handler for the 1030 event, whose object is a verification code string. It puts the code into
 * the activity's static code field and starts activation with the stored phone number. It then
 * always passes the message on to the base handler.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.R;
import android.os.Message;
import android.text.TextUtils;

import com.belvinia.labi.android.push.service.BaseMessageHandler;

class ActivePhoneHandler extends BaseMessageHandler
{	
	final ActivePhoneActivity activity;
	
	ActivePhoneHandler(ActivePhoneActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	protected void onEvent1030(Message msg)
	{
		String code = (String) msg.obj;
		
		// Activation needs three things: the code field exists, and the code is non-empty and
		// exactly four characters long. A six-character code, for example, gets only the base
		// handling.
		if(ActivePhoneActivity.codeInput != null && !TextUtils.isEmpty(code) && code.length() == 4)
		{
			ActivePhoneActivity.codeInput.setText(code);
			activity.showProgress(R.string.active_phone_activiting);
			new ActivePhoneTask(activity).execute(new String[] {activity.phoneNumber, code});
		}
		
		super.onEvent1030(msg);
	}
}
