/*
 * Dialog button listener on the message restore screen that passes null to its StringCallback for
 * any button press, so the selection stays as it was.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;

class MessageInputDialogListener implements DialogInterface.OnClickListener {

    final RestoreMessageActivity activity;
    final StringCallback callback;

    MessageInputDialogListener(RestoreMessageActivity activity,
                               StringCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.onSelected(null);
    }
}
