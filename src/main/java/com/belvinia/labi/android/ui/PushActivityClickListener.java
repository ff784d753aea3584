/*
 * Click listener that opens the push screen through the owning fragment's openActivity helper on
 * every click.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class PushActivityClickListener implements View.OnClickListener {

    final MainPageFragment owner;

    PushActivityClickListener(MainPageFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View v) {
        owner.openActivity(LaBiPushActivity.class);
    }
}
