/*
 * Sets the sync screen's more button background to R.color.title_back_color when the popup it is
 * registered on closes, reversing the R.color.new_background that MessageSyncPopupToggleListener
 * applies.
 */
package com.belvinia.labi.android.ui;

import android.widget.PopupWindow;
import com.belvinia.labi.android.R;

class MessageSyncPopupDismissListener implements PopupWindow.OnDismissListener {
    final LaBiMessageSyncActivity activity;
    
    MessageSyncPopupDismissListener(LaBiMessageSyncActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onDismiss() {
        // Restores the button whenever the popup closes, by any path.
        activity.moreButton.setBackgroundResource(R.color.title_back_color);
    }
}
