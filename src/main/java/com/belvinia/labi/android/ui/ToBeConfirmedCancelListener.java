/*
 * Finishes the ToBeConfirmedActivity it holds when the bound view is clicked, and does nothing
 * else.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class ToBeConfirmedCancelListener implements View.OnClickListener {
    final ToBeConfirmedActivity activity;

    ToBeConfirmedCancelListener(ToBeConfirmedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
