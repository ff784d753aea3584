/*
 * Click handler that clears SyncActivator.activateDialogShown, which lets the dialog be shown
 * again, then starts BindActivity from the stored activity.
 */
package com.belvinia.labi.android.sync.engine;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.belvinia.labi.android.ui.BindActivity;

final class BindDialogListener implements DialogInterface.OnClickListener {
	final Activity activity;

	BindDialogListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SyncActivator.activateDialogShown = false;
		Intent intent = new Intent();
		intent.setClass(activity, BindActivity.class);
		activity.startActivity(intent);
	}
}
