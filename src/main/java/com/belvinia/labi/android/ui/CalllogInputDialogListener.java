/*
 * Dialog button listener that passes null to its callback whatever button was pressed, so the
 * receiver treats the press as no input.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;

class CalllogInputDialogListener implements DialogInterface.OnClickListener {

    final RestoreCalllogActivity activity;
    final CalllogInputCallback callback;

    CalllogInputDialogListener(final RestoreCalllogActivity activity,
                               CalllogInputCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, so every button bound to this listener behaves the same.
        callback.onInputResult(null);
    }
}
