/*
 * Handles the start-time picker's result, mirroring the end-time listener. It joins the hour and
 * minute into an hour:minute text and refuses it if it matches the end label. Otherwise it shows
 * it on the start button and sends both labels as the control schedule.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.R;
import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.belvinia.labi.android.push.service.LaBiService;

class StartTimeSetListener implements TimePickerDialog.OnTimeSetListener {

    final SetControlPhoneActivity activity;

    StartTimeSetListener(SetControlPhoneActivity activity){
        this.activity = activity;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // The match test compares text, so the end label must use this same format for equal times
        // to be rejected.
        String val = activity.formatTwoDigits(hourOfDay) + ":" + activity.formatTwoDigits(minute);
        // A start time equal to the end is rejected with a toast, and the label and schedule stay
        // unchanged.
        if (val.equals(activity.endTimeButton.getLabel())) {
            activity.showToast(activity.getString(R.string.conflict_period));
        } else {
            activity.startTimeButton.setLabel(val);
            LaBiService.instance.setControlSchedule(
                    "2",
                    activity.startTimeButton.getLabel(), activity.endTimeButton.getLabel());
        }
    }
}
