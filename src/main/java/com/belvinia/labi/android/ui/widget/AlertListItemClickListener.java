/*
 * Relays a tap on a LaBiAlertDialog list row to a DialogInterface listener, using the row's
 * position as the which argument.
 */
package com.belvinia.labi.android.ui.widget;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

class AlertListItemClickListener implements AdapterView.OnItemClickListener {
	final DialogInterface.OnClickListener listener;
	final LaBiAlertDialog dialog;

	AlertListItemClickListener(LaBiAlertDialog dialog,
			DialogInterface.OnClickListener listener) {
		this.dialog = dialog;
		this.listener = listener;
	}

	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		listener.onClick(dialog.mDialog, position);
		// Only dialogs without buttons are dismissed here; dialogs with buttons remain showing
		// after the tap.
		if (!dialog.hasButton)
			dialog.mDialog.dismiss();
	}
}
