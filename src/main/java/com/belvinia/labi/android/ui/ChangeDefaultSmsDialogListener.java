/*
 * Handles a pick in the default SMS app chooser. It shows the chosen app's label on the settings
 * button, then asks the system to make that package the default SMS app.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;
import android.content.Intent;

class ChangeDefaultSmsDialogListener implements DialogInterface.OnClickListener {
	final OtherSettingActivity activity;
	final IconTextItem[] items;
	final String[] packageNames;

	ChangeDefaultSmsDialogListener(final OtherSettingActivity activity,
			final IconTextItem[] items, final String[] packageNames) {
		this.activity = activity;
		this.items = items;
		this.packageNames = packageNames;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which indexes both items and packageNames, so the two arrays must be parallel; the label
		// changes before the system asks the user to confirm.
		activity.smsAppButton.setLabel(items[which].text);
		Intent Intent = new Intent("android.provider.Telephony.ACTION_CHANGE_DEFAULT");
		Intent.putExtra("package", packageNames[which]);
		Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		LaBiApp app = LaBiApp.getInstance();
		app.startActivity(Intent);
	}

}
