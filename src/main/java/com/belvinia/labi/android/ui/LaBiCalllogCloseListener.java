/*
 * Click handler that closes the call log screen's popup menu through dismissPopup.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class LaBiCalllogCloseListener implements View.OnClickListener {

    final LaBiCalllogSyncActivity activity;
 
    LaBiCalllogCloseListener(LaBiCalllogSyncActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.dismissPopup();
    }
    
}
