/*
 * A dialog button listener with an empty body, so tapping its button runs no code here.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;

class ToBeConfirmedDialogListener implements DialogInterface.OnClickListener {
    final ToBeConfirmedActivity activity;

    ToBeConfirmedDialogListener(ToBeConfirmedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
