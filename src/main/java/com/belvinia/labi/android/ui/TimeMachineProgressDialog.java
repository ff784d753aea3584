/*
 * Progress dialog for the restore screen whose back key dismisses it through the activity and then
 * finishes the activity.
 */
package com.belvinia.labi.android.ui;

import android.content.Context;

import com.belvinia.labi.android.ui.widget.MyProgressDialog;

class TimeMachineProgressDialog extends MyProgressDialog {
    final TimeMachineActivity activity;

    TimeMachineProgressDialog(TimeMachineActivity activity, Context androidcontext) {
        super(androidcontext);
        this.activity = activity;
    }

    @Override
    public void onBackPressed() {
        activity.dismissProgressDialog();
        activity.finish();
    }
}
