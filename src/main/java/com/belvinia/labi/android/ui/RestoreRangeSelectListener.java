/*
 * Item-click listener for the restore range dialog. It maps the chosen position to a start date
 * string, starts the restore from that date, and closes the choice dialog.
 */
package com.belvinia.labi.android.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.belvinia.labi.android.R;

class RestoreRangeSelectListener implements AdapterView.OnItemClickListener {

	final CalendarRestoreActivity activity;

	RestoreRangeSelectListener(CalendarRestoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// backupDate is cleared first, so a date from an earlier choice is never reused.
		activity.backupDate = null;
		switch (position) {
			// Positions 0 to 3 go back 14, 30, 90 and 180 days, and any unknown position falls
			// back to 14 days.
			case 0 :
				activity.backupDate = activity.daysAgoDate(14L);
				activity.dateText.setText(activity.getString(R.string.cr_range_two_weeks));
				break;
			case 1 :
				activity.backupDate = activity.daysAgoDate(30L);
				activity.dateText.setText(activity.getString(R.string.cr_range_one_month));
				break;
			case 2 :
				activity.backupDate = activity.daysAgoDate(90L);
				activity.dateText.setText(activity.getString(R.string.cr_range_three_month));
				break;
			case 3 :
				activity.backupDate = activity.daysAgoDate(180L);
				activity.dateText.setText(activity.getString(R.string.cr_range_six_month));
				break;
			case 4 :
				// The "all" choice uses a fixed earliest date instead of a day count.
				activity.backupDate = "19700101";
				activity.dateText.setText(activity.getString(R.string.cr_range_all));
				break;
			default :
				activity.backupDate = activity.daysAgoDate(14L);
				activity.dateText.setText(activity.getString(R.string.cr_range_two_weeks));
				break;
		}

		// Six zeros are appended before the restore starts; an empty or null date skips the
		// restore, but the dialog still closes.
		if (!TextUtils.isEmpty(activity.backupDate)) {
			activity.backupDate += "000000";
			activity.startRestore(activity.backupDate);
		}

		if (activity.choiceDialog != null) {
			activity.choiceDialog.dismiss();
		}
	}

}
