package com.belvinia.labi.android.ui;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Confirm button of RestoreCalllogActivity's input dialog: hands the typed text to the callback.
 */
class CalllogInputPositiveListener implements DialogInterface.OnClickListener {

    final RestoreCalllogActivity activity;
    final EditText input;
    final CalllogInputCallback callback;

    CalllogInputPositiveListener(final RestoreCalllogActivity activity, EditText input,
                                 CalllogInputCallback callback) {
        this.activity = activity;
        this.input = input;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.onInputResult(input.getText().toString());
    }
}
