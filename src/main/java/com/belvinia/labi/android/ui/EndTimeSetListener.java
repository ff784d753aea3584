/*
 * Handles the end-time picker's result. It joins the hour and minute into an hour:minute text and
 * refuses it if it matches the start label. Otherwise it shows it on the end button and sends both
 * button labels to the service as the new control schedule.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.R;
import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.belvinia.labi.android.push.service.LaBiService;

class EndTimeSetListener implements TimePickerDialog.OnTimeSetListener {

    final SetControlPhoneActivity activity;

    EndTimeSetListener(SetControlPhoneActivity activity){
        this.activity = activity;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // The check below compares text, so the start label must be written in this same form for
        // equal times to be caught.
        String val = activity.formatTwoDigits(hourOfDay) + ":" + activity.formatTwoDigits(minute);

        // An end time equal to the start is rejected with a toast, and the label and schedule stay
        // unchanged.
        if (val.equals(activity.startTimeButton.getLabel())) {
            activity.showToast(activity.getString(R.string.conflict_period));
        } else {
            activity.endTimeButton.setLabel(val);
            LaBiService.instance.setControlSchedule(
                    "2",
                    activity.startTimeButton.getLabel(), activity.endTimeButton.getLabel());
        }
    }
}
