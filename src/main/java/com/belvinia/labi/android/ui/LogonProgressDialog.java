/*
 * Progress dialog for the logon screen whose back-key handler does not call the superclass, so the
 * dialog stays up until code hides it.
 */
package com.belvinia.labi.android.ui;

import android.content.Context;

import com.belvinia.labi.android.ui.widget.MyProgressDialog;

class LogonProgressDialog extends MyProgressDialog {
    final LaBiLogonActivity activity;
    
    LogonProgressDialog(LaBiLogonActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }
    

    @Override
    public void onBackPressed() {
        // disable the back key
    }
}
