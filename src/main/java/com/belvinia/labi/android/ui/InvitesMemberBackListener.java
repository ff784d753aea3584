/*
 * Click handler that closes the invite-members screen by finishing the activity it was built with.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class InvitesMemberBackListener implements View.OnClickListener {

    final InvitesMemberActivity activity;
    
    InvitesMemberBackListener(InvitesMemberActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.finish();
    }
    
}
