/*
 * Dialog button handler for the call log screen whose click does nothing, so choosing that button
 * changes no activity state.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;

class LaBiCalllogNoOpClickListener implements DialogInterface.OnClickListener {

    final LaBiCalllogSyncActivity activity;
    
    LaBiCalllogNoOpClickListener(
            LaBiCalllogSyncActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        
    }
}
