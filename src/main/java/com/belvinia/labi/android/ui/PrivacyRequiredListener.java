/*
 * On its dialog button, shows a long toast asking the user to accept the privacy terms, without
 * which an account cannot be registered.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;
import android.widget.Toast;

class PrivacyRequiredListener implements DialogInterface.OnClickListener
{
	final FreshActivity activity;
	PrivacyRequiredListener(FreshActivity fresh)
	{
		activity = fresh;
	}
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		Toast.makeText(activity, "请同意隐私条款，否则不能注册账号", Toast.LENGTH_LONG).show();
	}
}
