/*
 * Handles clicks on a LaBiAlertDialog's positive or negative button. It sends a copy of that
 * button's configured Message, if there is one, then posts what 1 to the dialog's handler with the
 * dialog as its object.
 */
package com.belvinia.labi.android.ui.widget;

import android.os.Message;
import android.view.View;

class AlertButtonClickListener implements View.OnClickListener {
	final LaBiAlertDialog dialog;

	AlertButtonClickListener(LaBiAlertDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View view) {
		// Message.obtain copies the stored message, so the original stays available for a later
		// click.
		Message message = null;
		if ((view == dialog.mButtonPositive)
				&& (dialog.positiveButtonMessage != null))
			message = Message.obtain(dialog.positiveButtonMessage);
		else if ((view == dialog.mButtonNegative)
				&& (dialog.negativeButtonMessage != null))
			message = Message.obtain(dialog.negativeButtonMessage);
		if (message != null)
			message.sendToTarget();
		// This is posted for every click, including buttons that have no message.
		dialog.mHandler
				.obtainMessage(1, dialog.mDialog).sendToTarget();
	}
}
