/*
 * Click listener that opens the team list screen through the owning fragment's openActivity helper
 * on every click.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class GroupListClickListener implements View.OnClickListener {

    final MainPageFragment owner;

    GroupListClickListener(MainPageFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View v) {
        owner.openActivity(AdvanceGroupListActivity.class);
    }
}
