/*
 * Dialog button listener that keeps a reference to its AccountManageActivity; its onClick body is
 * empty, so a click runs no action of its own.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;

class AccountManageDialogListener implements DialogInterface.OnClickListener {
    final AccountManageActivity activity;
    
    AccountManageDialogListener(AccountManageActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
