/*
 * Click handler that toggles the call log popup menu: it dismisses the menu while it shows, and
 * otherwise switches the arrow to its pressed drawable and opens the menu.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

import com.belvinia.labi.android.R;

class LaBiCalllogPopupToggleListener implements View.OnClickListener {

    final LaBiCalllogSyncActivity activity;
    
    LaBiCalllogPopupToggleListener(
            LaBiCalllogSyncActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
            activity.dismissPopup();
        } else {
            activity.arrowImage.setBackgroundResource(R.drawable.ic_main_menu_click);
            activity.showPopupMenu();
        }
    }

}
