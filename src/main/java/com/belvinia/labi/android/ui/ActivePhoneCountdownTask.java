/*
 * Timer task that lowers the activity's countdown by one on each run and hands the new value to
 * the activity's handler in arg1. The timer thread only changes the counter and posts the message;
 * it touches no views itself.
 */
package com.belvinia.labi.android.ui;

import android.os.Message;

import java.util.TimerTask;

class ActivePhoneCountdownTask extends TimerTask
{
	final ActivePhoneActivity activity;
	
	ActivePhoneCountdownTask(ActivePhoneActivity activity)
	{
		this.activity = activity;
	}
	
	public void run()
	{
		activity.countdownSeconds = activity.countdownSeconds - 1;
		Message message = new Message();
		message.arg1 = activity.countdownSeconds;
		activity.handler.sendMessage(message);
	}
}
