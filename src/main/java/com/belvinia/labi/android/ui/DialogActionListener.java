/*
 * Dialog button listener that submits the profile changes through the activity, whatever button
 * index it receives.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;

class DialogActionListener implements DialogInterface.OnClickListener {
    final SetPersonInfoActivity activity;

    DialogActionListener(SetPersonInfoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.submitChanges();
    }
}
