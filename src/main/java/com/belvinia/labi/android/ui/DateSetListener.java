/*
 * Writes the date chosen in the birthday picker into the birthday edit box, joining year, month
 * and day with dashes.
 */
package com.belvinia.labi.android.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class DateSetListener implements DatePickerDialog.OnDateSetListener {
    final SetPersonNameActivity activity;

    DateSetListener(SetPersonNameActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
        // The month arrives zero-based, so January (0) becomes 1 before formatting.
        String date = this.activity.formatTwoDigits(year) + "-" + this.activity.formatTwoDigits(monthOfYear + 1) + "-" + this.activity.formatTwoDigits(dayOfMonth);
        this.activity.birthdayEdit.setText(date);
    }
}
