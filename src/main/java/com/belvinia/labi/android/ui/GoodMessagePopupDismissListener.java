/*
 * Runs when the activity's popup window is dismissed and restores the more button's background,
 * undoing the highlight set by GoodMessagePopupToggleListener.
 */
package com.belvinia.labi.android.ui;

import android.widget.PopupWindow;
import com.belvinia.labi.android.R;

class GoodMessagePopupDismissListener implements PopupWindow.OnDismissListener {
    final LaBiGoodMessageShowActivity2 activity;
    
    GoodMessagePopupDismissListener(LaBiGoodMessageShowActivity2 activity) {
        this.activity = activity;
    }
    
    @Override
    public void onDismiss() {
        activity.moreButton.setBackgroundResource(R.color.title_back_color);
    }
}
