/*
 * Finishes the TimeMachineInfoActivity it was built with when the bound view is clicked, and does
 * nothing else.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class TimeMachineInfoCancelListener implements View.OnClickListener {
    final TimeMachineInfoActivity activity;

    TimeMachineInfoCancelListener(TimeMachineInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
