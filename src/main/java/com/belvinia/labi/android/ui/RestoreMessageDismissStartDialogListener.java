/*
 * Does the same as the plain dismiss listener, closing the dialog and clearing dialogShowing, and
 * then also calls revertDefaultSms on the message restore screen.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;

class RestoreMessageDismissStartDialogListener implements DialogInterface.OnClickListener {

    final RestoreMessageActivity activity;

    RestoreMessageDismissStartDialogListener(RestoreMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.dialogShowing = false;
        activity.revertDefaultSms();
    }
}
