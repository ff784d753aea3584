package com.belvinia.labi.android.ui;

import android.os.Handler;
import android.os.Message;

import com.belvinia.labi.android.R;

/**
 * Shows the code countdown that CreateGroupInfoCountdownTask posts in arg1 on the send button. At
 * zero the timer stops, the count is reset and the button can request a code again.
 */
class CreateGroupInfoHandler extends Handler {
	final CreateGroupInfoActivity activity;
	CreateGroupInfoHandler(CreateGroupInfoActivity activity){
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		if (msg.arg1 > 0) {
			activity.sendCodeButton.setText(String.format(activity.getString(R.string.countdown_wait_seconds), msg.arg1));
		} else {
			// The timer is dropped, so the next successful send creates a new one.
			if (activity.timer != null) {
				activity.timer.cancel();
				activity.timer = null;
			}
			activity.countdownSeconds = 60;
			activity.sendCodeButton.setText(R.string.countdown_resend_link);
			activity.sendCodeButton.setEnabled(true);
		}
	}
}
