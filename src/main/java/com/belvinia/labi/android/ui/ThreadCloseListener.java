/*
 * Finishes ThreadActivity on any click; unlike ThreadLoadTask, it sets no result before finishing.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class ThreadCloseListener implements View.OnClickListener {
    final ThreadActivity activity;

    ThreadCloseListener(ThreadActivity threadActivity) {
        this.activity = threadActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.activity.finish();
    }
}
