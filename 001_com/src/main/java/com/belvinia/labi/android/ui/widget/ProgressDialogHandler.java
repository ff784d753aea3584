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

	public void handleMessage(Message paramMessage) {
		super.handleMessage(paramMessage);
		Bundle localBundle;
		// what 0 sets the text from "message"; what 1 falls out of the switch to dismiss and toast
		// "toast"; other codes are ignored.
		switch (paramMessage.what) {
		default:
			return;
		case 0:
			String str2 = paramMessage.getData().getString("message");
			dialog.setMessage(str2);
			return;
		case 1:
		}
		dialog.dismiss();
		localBundle = paramMessage.getData();
		String str1 = localBundle.getString("toast");
		// 1 equals Toast.LENGTH_LONG.
		Toast.makeText(dialog.context, str1, Toast.LENGTH_LONG)
				.show();
	}
}
