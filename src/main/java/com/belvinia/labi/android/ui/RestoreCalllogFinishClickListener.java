/*
 * Click listener that closes the call-log restore screen by finishing its activity.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class RestoreCalllogFinishClickListener implements View.OnClickListener {

    final RestoreCalllogActivity activity;

    RestoreCalllogFinishClickListener(final RestoreCalllogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
