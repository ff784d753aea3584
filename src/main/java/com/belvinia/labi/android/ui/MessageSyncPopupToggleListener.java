/*
 * Toggles the message sync popup. A showing popup is dismissed. Otherwise, even when popupWindow
 * is still null, the more button gets the highlight colour and showPopupMenu is called.
 */
package com.belvinia.labi.android.ui;

import android.view.View;
import com.belvinia.labi.android.R;

class MessageSyncPopupToggleListener implements View.OnClickListener {
    final LaBiMessageSyncActivity activity;
    
    MessageSyncPopupToggleListener(LaBiMessageSyncActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        if(activity.popupWindow != null && activity.popupWindow.isShowing()) {
            activity.dismissPopup();
        }
        else {
            activity.moreButton.setBackgroundResource(R.color.new_background);
            activity.showPopupMenu();
        }
    }
}
