/*
 * On the agree button, stores 1 as the privacy-read setting through LaBiSettings and then runs the
 * callback it was given.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;

import com.belvinia.labi.android.account.LaBiSettings;

class PrivacyAgreeListener implements DialogInterface.OnClickListener
{
	final FreshActivity activity;
	final PrivacyAgreeCallback callback;
	PrivacyAgreeListener(FreshActivity fresh, PrivacyAgreeCallback cb)
	{
		activity = fresh;
		callback = cb;
	}
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// The setting is stored before the callback runs, so the callback already sees the terms
		// as read.
		LaBiSettings.setReadPrivacy(1);
		callback.onAgree();
	}
}
