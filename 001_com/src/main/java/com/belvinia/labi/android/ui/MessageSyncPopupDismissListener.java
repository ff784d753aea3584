package com.belvinia.labi.android.ui;

import android.widget.PopupWindow;

class MessageSyncPopupDismissListener implements PopupWindow.OnDismissListener {
    final LaBiMessageSyncActivity activity;
    
    MessageSyncPopupDismissListener(LaBiMessageSyncActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onDismiss() {
        // Restores the button whenever the popup closes, by any path.
        activity.moreButton.setBackgroundResource(2131230796);
    }
}
