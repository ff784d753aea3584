/*
 * Click listener that only calls dismissPopup on LaBiMessageSyncActivity.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class MessageSyncHidePopupListener implements View.OnClickListener {
    final LaBiMessageSyncActivity activity;
    
    MessageSyncHidePopupListener(LaBiMessageSyncActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.dismissPopup();
    }
}
