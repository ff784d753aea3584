/*
 * Click listener that finishes the LaBiGoodMessageShowActivity2 screen it was built with and does
 * nothing else.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class GoodMessageCloseListener implements View.OnClickListener {
    final LaBiGoodMessageShowActivity2 activity;
    
    GoodMessageCloseListener(LaBiGoodMessageShowActivity2 activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
