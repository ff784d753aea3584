/*
 * Answers a dialog button press: it shows a long toast, then hands control to the activity's
 * requestDefaultSms.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;
import android.widget.Toast;
import com.belvinia.labi.android.R;

class RestoreMessageResetDialogListener implements DialogInterface.OnClickListener {

    final RestoreMessageActivity activity;

    RestoreMessageResetDialogListener(RestoreMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The message is shown first, then requestDefaultSms is called.
        Toast.makeText(activity, R.string.restore_message_set_default_sms, Toast.LENGTH_LONG).show();
        // which is ignored, so every button wired to this listener does the same thing.
        activity.requestDefaultSms();
    }
}
