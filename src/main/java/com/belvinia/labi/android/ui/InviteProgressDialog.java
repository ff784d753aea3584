/*
 * Progress dialog for the invite screen; the back key dismisses it directly instead of running the
 * inherited back handling, and the activity stays open.
 */
package com.belvinia.labi.android.ui;

import android.content.Context;

import com.belvinia.labi.android.ui.widget.LaBiProgressDialog;

class InviteProgressDialog extends LaBiProgressDialog {
    final InviteOverActivity activity;
    InviteProgressDialog(InviteOverActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onBackPressed() {
        this.dismiss();
    }
}
