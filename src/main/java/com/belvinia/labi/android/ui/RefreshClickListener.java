package com.belvinia.labi.android.ui;

import android.view.View;

/**
 * Clicking starts a refresh through the fragment's syncRefresh.
 */
class RefreshClickListener implements View.OnClickListener {

    final MainPageFragment owner;

    RefreshClickListener(MainPageFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View v) {
        owner.syncRefresh();
    }
}
