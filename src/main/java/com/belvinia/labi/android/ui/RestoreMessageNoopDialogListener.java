/*
 * Dialog button listener whose press has no effect beyond what the dialog itself does when a
 * button is tapped.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;

class RestoreMessageNoopDialogListener implements DialogInterface.OnClickListener {

    final RestoreMessageActivity activity;

    RestoreMessageNoopDialogListener(RestoreMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // DO NOTHING
    }
}
