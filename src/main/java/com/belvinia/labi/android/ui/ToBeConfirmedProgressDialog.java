/*
 * Progress dialog for the pending-invitation screen whose back key only dismisses the dialog,
 * leaving the activity open. The other progress dialogs here also finish their screens.
 */
package com.belvinia.labi.android.ui;

import android.content.Context;

import com.belvinia.labi.android.ui.widget.LaBiProgressDialog;

class ToBeConfirmedProgressDialog extends LaBiProgressDialog {
    final ToBeConfirmedActivity activity;

    ToBeConfirmedProgressDialog(ToBeConfirmedActivity activity, Context androidcontext) {
        super(androidcontext);
        this.activity = activity;
    }

    @Override
    public void onBackPressed() {
        dismiss();
    }
}
