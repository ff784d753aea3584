/*
 * A DialogInterface click listener tied to a LaBiAlertDialog; its onClick does nothing, so clicks
 * routed to it have no effect.
 */
package com.belvinia.labi.android.ui.widget;

import android.content.DialogInterface;

class AlertDismissListener implements android.content.DialogInterface.OnClickListener {
	final LaBiAlertDialog dialog;

	AlertDismissListener(LaBiAlertDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(DialogInterface dialogInterface,
			int which) {

	}
}
