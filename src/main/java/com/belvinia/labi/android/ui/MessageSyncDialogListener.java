/*
 * Dialog button listener for LaBiMessageSyncActivity whose onClick is empty, so a click runs no
 * code here.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;

class MessageSyncDialogListener implements DialogInterface.OnClickListener {
    final LaBiMessageSyncActivity activity;
    
    MessageSyncDialogListener(LaBiMessageSyncActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {       
    }
}
