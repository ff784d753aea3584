package com.belvinia.labi.android.ui.widget;

import android.os.Message;
import android.view.View;

class AlertButtonClickListener implements View.OnClickListener {
	final LaBiAlertDialog dialog;

	AlertButtonClickListener(LaBiAlertDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Message.obtain copies the preset message, because a sent Message is recycled and the
	 * original must survive later clicks. The what=1 post is sent for every click.
	 */
	public void onClick(View paramView) {
		Message localMessage = null;
		if ((paramView == dialog.mButtonPositive)
				&& (dialog.positiveButtonMessage != null))
			localMessage = Message.obtain(dialog.positiveButtonMessage);
		else if ((paramView == dialog.mButtonNegative)
				&& (dialog.negativeButtonMessage != null))
			localMessage = Message.obtain(dialog.negativeButtonMessage);
		if (localMessage != null)
			localMessage.sendToTarget();
		dialog.mHandler
				.obtainMessage(1, dialog.mDialog).sendToTarget();
	}
}
