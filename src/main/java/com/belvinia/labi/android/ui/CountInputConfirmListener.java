package com.belvinia.labi.android.ui;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Confirm button of RestoreMessageActivity's count input dialog: hands the typed text to the
 * callback.
 */
class CountInputConfirmListener implements DialogInterface.OnClickListener {

    final RestoreMessageActivity activity;
    final EditText input;
    final StringCallback callback;

    CountInputConfirmListener(RestoreMessageActivity activity, EditText input,
                              StringCallback callback) {
        this.activity = activity;
        this.input = input;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.onSelected(input.getText().toString());
    }
}
