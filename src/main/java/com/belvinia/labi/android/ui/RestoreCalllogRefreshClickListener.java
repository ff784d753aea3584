/*
 * Click listener that switches the call-log restore screen to its count list by calling
 * showCountList.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class RestoreCalllogRefreshClickListener implements View.OnClickListener {

    final RestoreCalllogActivity activity;

    RestoreCalllogRefreshClickListener(final RestoreCalllogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showCountList();
    }
}
