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

	/**
	 * Reports the tapped position to the caller, then closes the dialog only when it has no
	 * buttons.
	 */
	public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		listener.onClick(dialog.mDialog, paramInt);
		if (!dialog.hasButton)
			dialog.mDialog.dismiss();
	}
}
