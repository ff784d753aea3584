/*
 * Click listener that opens the message sync screen through the owning fragment's openActivity
 * helper on every click.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class MessageSyncClickListener implements View.OnClickListener {

    final MainPageFragment owner;

    MessageSyncClickListener(MainPageFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View v) {
        owner.openActivity(LaBiMessageSyncActivity.class);
    }
}
