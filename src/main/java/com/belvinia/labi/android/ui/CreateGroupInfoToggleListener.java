/*
 * Each click flips the activity's isSending flag and relabels dateButton, and
 * CreateGroupInfoSaveTask later reads the flag to set the role.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.handler.PushOpener;

// 接收/发送消息切换按钮监听器
class CreateGroupInfoToggleListener implements View.OnClickListener {
	final CreateGroupInfoActivity activity;
	CreateGroupInfoToggleListener(CreateGroupInfoActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		if (activity.isSending) {
			activity.dateButton.setText(PushOpener.getString(R.string.person_info_receive));
		} else {
			activity.dateButton.setText(PushOpener.getString(R.string.person_info_send));
		}

		// Flipped after the relabel, so the label names the mode just switched to.
		activity.isSending = !activity.isSending;

	}
}
