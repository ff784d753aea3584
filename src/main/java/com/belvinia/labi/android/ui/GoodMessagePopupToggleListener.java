/*
 * Toggles the popup on LaBiGoodMessageShowActivity2. If the popup exists and is showing, it is
 * dismissed. Otherwise, including when popupWindow is still null, the more button is highlighted
 * and showMenuPopup is called.
 */
package com.belvinia.labi.android.ui;

import android.view.View;
import com.belvinia.labi.android.R;

class GoodMessagePopupToggleListener implements View.OnClickListener {
    final LaBiGoodMessageShowActivity2 activity;

    GoodMessagePopupToggleListener(LaBiGoodMessageShowActivity2 activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        if(activity.popupWindow != null && activity.popupWindow.isShowing()) {
            activity.dismissPopup();
        }
        else {
            // The dismiss listener sets the background back to R.color.title_back_color.
            activity.moreButton.setBackgroundResource(R.color.new_background);
            activity.showMenuPopup();
        }

    }
}
