/*
 * Confirms the deletion of one push message: passes the message and the checkbox-driven flag to
 * PushManager.deleteMessage, then resets the flag to false before the next delete.
 */
package com.belvinia.labi.android.ui.widget;

import android.content.DialogInterface;

import com.belvinia.labi.android.push.handler.PushManager;
import com.belvinia.labi.android.push.handler.PushMessage;

/**
 * 删除事件监听
 * 
 *
 */
class PushDeleteConfirmListener implements DialogInterface.OnClickListener {
	final PushMessage message;
	/**
	 * Shared with PushCheckChangeListener, which writes the flag this listener reads.
	 */
	final PushListItemButton button;

	PushDeleteConfirmListener(PushListItemButton button,
			PushMessage message) {
		this.button = button;
		this.message = message;
	}

	public void onClick(DialogInterface dialog, int which) {
		PushManager.getInstance()
				.deleteMessage(this.message, this.button.flag);
		button.flag = false;
	}
}
