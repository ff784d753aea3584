/*
 * Handler that reacts to any message, whatever its contents, by refreshing the member list and
 * then dismissing the activity's dialog.
 */
package com.belvinia.labi.android.ui;

import android.os.Handler;
import android.os.Message;

class InvitesMemberRefreshHandler extends Handler {

    final InvitesMemberActivity activity;

    InvitesMemberRefreshHandler(InvitesMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.memberAdapter.notifyDataSetChanged();
        
        // The null check lets a refresh message arrive even when no dialog was shown.
        if (activity.dialog != null) {
            activity.dialog.dismiss();
        }
    }
}
