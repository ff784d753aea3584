/*
 * Formats the date picked in a DatePickerDialog as year-month-day, with each part passed through
 * twoDigits, and writes it into the birthday field.
 */
package com.belvinia.labi.android.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class BirthdayDateSetListener implements DatePickerDialog.OnDateSetListener {

    final SetPersonInfoActivity activity;

    BirthdayDateSetListener(SetPersonInfoActivity activity){
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
        // DatePicker months count from zero, so January arrives as 0 and is written as month 1.
        String val = activity.twoDigits(year) + "-" + activity.twoDigits(monthOfYear + 1) + "-"
            + activity.twoDigits(dayOfMonth);
        activity.birthdayEdit.setText(val);
    }
}
