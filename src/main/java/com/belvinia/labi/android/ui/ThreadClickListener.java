/*
 * Opens ThreadActivity's popup menu on every click; ThreadDeleteClickListener and
 * ThreadMenuKeyListener are the ones that dismiss it.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class ThreadClickListener implements View.OnClickListener {
    final ThreadActivity activity;

    ThreadClickListener(ThreadActivity threadActivity) {
        this.activity = threadActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.activity.showPopupMenu();
    }
}
