/*
 * Click handler whose tap calls the call log sync activity's openSlidingActivity.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class LaBiCalllogBackListener implements View.OnClickListener {

    final LaBiCalllogSyncActivity activity;
    
    LaBiCalllogBackListener(LaBiCalllogSyncActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openSlidingActivity();
    }
}
