/*
 * Dialog confirm listener that acts on defaultSmsChoice: 0 calls requestDefaultSms, and any other
 * value calls revertDefaultSms.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;

class RestoreMessageConfirmDialogListener implements DialogInterface.OnClickListener {

    final RestoreMessageActivity activity;

    RestoreMessageConfirmDialogListener(RestoreMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // defaultSmsChoice is written by RestoreMessageModeItemClickListener when a mode row is
        // tapped.
        if (activity.defaultSmsChoice == 0) {
            activity.requestDefaultSms();
        } else {
            activity.revertDefaultSms();
        }
    }
}
