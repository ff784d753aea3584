/*
 * When the delete dialog is confirmed, deletes the push message through PushManager, passing the
 * button's current flag as the second argument. It then clears the flag so a later delete does not
 * reuse the old choice.
 */
package com.belvinia.labi.android.ui.widget;

import android.content.DialogInterface;

import com.belvinia.labi.android.push.handler.PushManager;
import com.belvinia.labi.android.push.handler.PushMessage;

class PushDeleteConfirmAltListener implements DialogInterface.OnClickListener {
	final PushMessage message;
	final PushListItemButton button;

	PushDeleteConfirmAltListener(PushListItemButton button,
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
