package com.belvinia.labi.android.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class CreateGroupInfoDateSetListener implements DatePickerDialog.OnDateSetListener {
	final CreateGroupInfoActivity activity;
	CreateGroupInfoDateSetListener(CreateGroupInfoActivity activity){
		this.activity = activity;
	}
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// DatePicker months are zero-based, so January arrives as 0 and needs +1.
		activity.birthdayInput.setText(year + "-" + activity.padTwoDigits(monthOfYear + 1) + "-"
				+ activity.padTwoDigits(dayOfMonth));
	}
}
