/*
 * Handles a choice in the notify period dialog: the chosen position sets the stored notify period
 * through LaBiSettings and copies the matching label onto the settings screen's
 * notifyPeriodButton, so the saved value and the shown text stay in step.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;

import com.belvinia.labi.android.account.LaBiSettings;

class DurationDialogListener implements DialogInterface.OnClickListener {

	final OtherSettingActivity activity;
	final String[] labels;

	DurationDialogListener(final OtherSettingActivity activity, final String[] labels) {
		this.activity = activity;
		this.labels = labels;
	}

	/**
	 * A position outside 0 to 3 changes neither the setting nor the label.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Dialog position maps to a notify period: 0 gives 7, 1 gives 14, 2 gives 30 and 3 gives
		// -1. labels must keep this order.
		switch (which) {
		case 0:
			LaBiSettings.setNotifyPeriod(7);
			activity.notifyPeriodButton.setLabel(labels[which]);
			break;
		case 1:
			LaBiSettings.setNotifyPeriod(14);
			activity.notifyPeriodButton.setLabel(labels[which]);
			break;
		case 2:
			LaBiSettings.setNotifyPeriod(30);
			activity.notifyPeriodButton.setLabel(labels[which]);
			break;
		case 3:
			LaBiSettings.setNotifyPeriod(-1);
			activity.notifyPeriodButton.setLabel(labels[which]);
			break;
		}
	}
}
