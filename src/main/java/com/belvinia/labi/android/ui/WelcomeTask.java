/*
 * Timer task that picks the first screen on the timer's thread. If the stored user name or
 * password is empty, it starts the fresh activity; otherwise it starts the sliding activity.
 */
package com.belvinia.labi.android.ui;

import android.text.TextUtils;

import com.belvinia.labi.android.account.LaBiSettings;

import java.util.TimerTask;

class WelcomeTask extends TimerTask
{
	final LaBiWelcomeActivity activity;
	
	WelcomeTask(LaBiWelcomeActivity activity)
	{
		this.activity = activity;
	}
	
	public void run()
	{
		if (TextUtils.isEmpty(LaBiSettings.getUsername())
					|| TextUtils.isEmpty(LaBiSettings.getPassword()))
		{
			activity.startFreshActivity();	
		}else
		{
			activity.startSlidingActivity();
		}
	}
}
