/*
 * Menu item listener that dismisses the popup first, then opens LabiGoodMessageActivity from the
 * message sync screen with a plain explicit intent.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.view.View;

class MessageSyncGoodMessageListener implements View.OnClickListener {
    final LaBiMessageSyncActivity activity;
    
    MessageSyncGoodMessageListener(LaBiMessageSyncActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.dismissPopup();
        Intent intent = new Intent();
        intent.setClass(activity, LabiGoodMessageActivity.class);
        activity.startActivity(intent);
    }
}
