/*
 * Forwards a list row tap in a LaBiAlertDialog to the given dialog click listener, passing the
 * dialog and the tapped position as which.
 */
package com.belvinia.labi.android.ui.widget;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

class AlertListItemClickHandler implements AdapterView.OnItemClickListener {
	final DialogInterface.OnClickListener listener;
	final LaBiAlertDialog dialog;

	AlertListItemClickHandler(LaBiAlertDialog dialog,
			DialogInterface.OnClickListener listener) {
		this.dialog = dialog;
		this.listener = listener;
	}

	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		listener.onClick(dialog.mDialog, position);
		// A dialog without buttons closes on the tap itself; a dialog with buttons stays open.
		if (!dialog.hasButton)
			dialog.mDialog.dismiss();
	}
}
