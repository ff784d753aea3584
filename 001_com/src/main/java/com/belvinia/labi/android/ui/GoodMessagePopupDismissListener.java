package com.belvinia.labi.android.ui;

import android.widget.PopupWindow;

class GoodMessagePopupDismissListener implements PopupWindow.OnDismissListener {
    final LaBiGoodMessageShowActivity2 activity;
    
    GoodMessagePopupDismissListener(LaBiGoodMessageShowActivity2 activity) {
        this.activity = activity;
    }
    
    @Override
    public void onDismiss() {
        // Runs on every dismissal, whatever the trigger, undoing the toggle's background change.
        activity.moreButton.setBackgroundResource(2131230796);
    }
}
