/*
 * Closes SyncRuleActivity on any click of the view it is attached to, without looking at which
 * view was clicked.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class SyncRuleCloseListener implements View.OnClickListener {
    final SyncRuleActivity activity;

    SyncRuleCloseListener(SyncRuleActivity syncRuleActivity) {
        this.activity = syncRuleActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.activity.finish();
    }
}
