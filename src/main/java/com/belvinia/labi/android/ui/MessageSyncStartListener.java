/*
 * Click listener that delegates to the message sync activity's openSlidingActivity and does
 * nothing else itself.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class MessageSyncStartListener implements View.OnClickListener {
    final LaBiMessageSyncActivity activity;
    
    MessageSyncStartListener(LaBiMessageSyncActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.openSlidingActivity();
    }
}
