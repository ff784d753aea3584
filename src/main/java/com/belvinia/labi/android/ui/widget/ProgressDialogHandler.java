/*
 * Applies messages to a LaBiProgressDialog on the handler's thread. what 0 replaces the dialog
 * text with the bundle's "message" string; what 1 dismisses the dialog and shows the bundle's
 * "toast" string as a long toast.
 */
package com.belvinia.labi.android.ui.widget;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ProgressDialogHandler extends Handler {
	final LaBiProgressDialog dialog;

	ProgressDialogHandler(LaBiProgressDialog dialog) {
		this.dialog = dialog;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Bundle data;
		switch (msg.what) {
		// Any other what value is ignored.
		default:
			return;
		case 0:
			String text = msg.getData().getString("message");
			dialog.setMessage(text);
			return;
		// Case 1 has no body, so control leaves the switch and reaches the dismiss-and-toast code
		// below.
		case 1:
		}
		dialog.dismiss();
		data = msg.getData();
		String toastText = data.getString("toast");
		Toast.makeText(dialog.context, toastText, Toast.LENGTH_LONG)
				.show();
	}
}
