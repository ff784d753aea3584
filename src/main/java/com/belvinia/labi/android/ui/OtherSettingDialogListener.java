/*
 * Saves the picked option index as the default team page and shows its label.
 * GroupItemClickListener maps that index as 0 contacts, 1 dynamics and 2 members, so labels must
 * follow that order.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;

import com.belvinia.labi.android.account.LaBiSettings;

class OtherSettingDialogListener implements DialogInterface.OnClickListener {
	final OtherSettingActivity activity;
	final String[] labels;

	OtherSettingDialogListener(final OtherSettingActivity activity,
			final String[] labels) {
		this.activity = activity;
		this.labels = labels;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		LaBiSettings.setGroupDefaultInterface(which);
		activity.groupDefaultButton.setLabel(labels[which]);
	}

}
