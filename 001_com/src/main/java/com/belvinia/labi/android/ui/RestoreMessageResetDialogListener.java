package com.belvinia.labi.android.ui;

import android.content.DialogInterface;
import android.widget.Toast;

class RestoreMessageResetDialogListener implements DialogInterface.OnClickListener {

    final RestoreMessageActivity activity;

    RestoreMessageResetDialogListener(RestoreMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The message is shown first, then requestDefaultSms is called.
        Toast.makeText(activity, 2131428511, Toast.LENGTH_LONG).show();
        activity.requestDefaultSms();
    }
}
