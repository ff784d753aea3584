/*
 * Finishes the TimeMachineActivity it was built with when the bound view is clicked, and does
 * nothing else.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class TimeMachineCancelListener implements View.OnClickListener {
    final TimeMachineActivity activity;

    TimeMachineCancelListener(TimeMachineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
