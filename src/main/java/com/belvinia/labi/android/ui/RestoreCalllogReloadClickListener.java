/*
 * Click listener that asks the call-log restore screen to show its contact list by calling
 * showContactList.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class RestoreCalllogReloadClickListener implements View.OnClickListener {

    final RestoreCalllogActivity activity;

    RestoreCalllogReloadClickListener(final RestoreCalllogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showContactList();
    }
}
