/*
 * Dialog button listener that starts the message restore for the currently chosen mode via
 * startRestoreByMode, whatever button was pressed.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;

class RestoreMessageRefreshDialogListener implements DialogInterface.OnClickListener {

    final RestoreMessageActivity activity;

    RestoreMessageRefreshDialogListener(RestoreMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startRestoreByMode();
    }
}
