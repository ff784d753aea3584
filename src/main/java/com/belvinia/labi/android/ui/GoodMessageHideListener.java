/*
 * Click listener that asks LaBiGoodMessageShowActivity2 to close its popup through dismissPopup.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class GoodMessageHideListener implements View.OnClickListener {
    final LaBiGoodMessageShowActivity2 activity;
    
    GoodMessageHideListener(LaBiGoodMessageShowActivity2 activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.dismissPopup();
    }
}
