/*
 * Positive-button handler for the delete-message confirmation dialog, reached through the
 * action-mode callback that built that dialog.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;

import com.belvinia.labi.android.sync.sms.SmsItem;

class DeleteMessageConfirmListener implements  DialogInterface.OnClickListener {

	final ThreadActionModeCallback parent;

	DeleteMessageConfirmListener(final ThreadActionModeCallback parent) {

		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Deletes the message that was long-pressed, read from the activity when OK is tapped.
		new DeleteMessageTask(this.parent.activity)
		.execute(new SmsItem[] { this.parent.activity.currentMessage });
	
	}
}
