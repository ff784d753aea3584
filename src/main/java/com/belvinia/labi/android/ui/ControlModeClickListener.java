/*
 * Applies the control mode picked in a dialog. Option 0 enables control, option 1 disables it, and
 * option 2 switches to a timed schedule. Every click then refreshes the activity's labels.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.push.service.LaBiService;

class ControlModeClickListener implements DialogInterface.OnClickListener {

    final SetControlPhoneActivity activity;

    ControlModeClickListener(SetControlPhoneActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case 0:
            activity.mode = "0";
            LaBiService.instance.setControlEnabled(true);
            break;
        case 1:
            activity.mode = "1";
            LaBiService.instance.setControlEnabled(false);
            break;
        case 2:
            activity.mode = "2";
            // An empty stored open or close time is replaced by the activity's default and saved,
            // so the schedule call below reads stored values that are filled in.
            String start = LaBiSettings.getOpenTime();
            if (TextUtils.isEmpty(start)) {
                start = SetControlPhoneActivity.defaultStartTime;
                LaBiSettings.setOpenTime(start);
            }

            String end = LaBiSettings.getCloseTime();
            if (TextUtils.isEmpty(end)) {
                end = SetControlPhoneActivity.defaultEndTime;
                LaBiSettings.setCloseTime(end);
            }

            if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
                LaBiService.instance.setControlSchedule("2", LaBiSettings.getOpenTime(), LaBiSettings.getCloseTime());
            }
            break;
        default:
            break;
        }

        // Runs for every index, including unrecognized ones that change nothing, so the labels
        // always match activity.mode.
        activity.updateLabels();
    }
}
