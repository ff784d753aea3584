/*
 * Click listener that opens the call log sync screen through the owning fragment's openActivity
 * helper on every click.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class CalllogSyncClickListener implements View.OnClickListener {

    final MainPageFragment owner;

    CalllogSyncClickListener(MainPageFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View v) {
        owner.openActivity(LaBiCalllogSyncActivity.class);
    }
}
