/*
 * Click listener that switches the call-log restore screen to its day list by calling showDayList.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class RestoreCalllogSaveClickListener implements View.OnClickListener {

    final RestoreCalllogActivity activity;

    RestoreCalllogSaveClickListener(final RestoreCalllogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showDayList();
    }
}
