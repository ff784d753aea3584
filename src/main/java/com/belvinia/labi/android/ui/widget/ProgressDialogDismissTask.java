/*
 * A TimerTask that cancels the progress dialog's inner AlertDialog when the timer fires, and logs
 * any exception the cancel throws.
 */
package com.belvinia.labi.android.ui.widget;

import java.util.TimerTask;

class ProgressDialogDismissTask extends TimerTask {

	final LaBiProgressDialog dialog;
	
	ProgressDialogDismissTask(LaBiProgressDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Runs on the Timer's own thread, not the main thread.
	 */
	@Override
	public void run() {

		try {
			if (dialog.mAlertDialog != null)
				dialog.mAlertDialog.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
