/*
 * Dialog button listener that dismisses the dialog and clears dialogShowing, keeping that flag in
 * step with what is on screen.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;

class RestoreMessageDismissDialogListener implements DialogInterface.OnClickListener {

    final RestoreMessageActivity activity;

    RestoreMessageDismissDialogListener(RestoreMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.dialogShowing = false;
    }
}
