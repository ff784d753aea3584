/*
 * Dialog button listener for the recycle screen that does nothing on click, leaving the dialog's
 * own dismissal as the only effect.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;

class RecycleDialogCancelListener implements DialogInterface.OnClickListener {

    final AdvanceGroupRecycleActivity activity;

    RecycleDialogCancelListener(AdvanceGroupRecycleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
