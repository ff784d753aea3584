/*
 * Popup dismiss handler that resets the menu arrow to its normal drawable, however the popup is
 * closed.
 */
package com.belvinia.labi.android.ui;

import android.widget.PopupWindow;

import com.belvinia.labi.android.R;

class LaBiCalllogPopupDismissListener implements PopupWindow.OnDismissListener {

    final LaBiCalllogSyncActivity activity;
    
    LaBiCalllogPopupDismissListener(LaBiCalllogSyncActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onDismiss() {
        activity.arrowImage.setBackgroundResource(R.drawable.ic_main_menu_normal);
    }
    
}
