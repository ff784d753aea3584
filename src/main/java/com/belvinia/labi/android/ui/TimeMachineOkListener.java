/*
 * On confirm, requests a restore of the activity's chosen backupId, then closes this screen and
 * the info screen through its static instance.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class TimeMachineOkListener implements View.OnClickListener {
    final TimeMachineActivity activity;

    TimeMachineOkListener(TimeMachineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.requestRestore(activity.backupId);
        activity.finish();
        TimeMachineInfoActivity.getInstance().finish();
    }
}
