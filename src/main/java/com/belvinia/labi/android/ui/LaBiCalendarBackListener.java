/*
 * Click handler whose tap calls the calendar sync activity's openSlidingActivity.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class LaBiCalendarBackListener implements View.OnClickListener {

    final LaBiCalendarSyncActivity activity;
    
    LaBiCalendarBackListener(LaBiCalendarSyncActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openSlidingActivity(); 
    }
    
}
