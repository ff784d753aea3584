/*
 * Closes the profile activity when the dialog button it is attached to is pressed, ignoring which
 * button it was.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {
    final SetPersonInfoActivity activity;

    FinishOnClickListener(SetPersonInfoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
