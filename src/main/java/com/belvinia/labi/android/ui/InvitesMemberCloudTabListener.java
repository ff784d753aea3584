/*
 * Click handler for the cloud tab that switches only when another tab is showing, and starts a
 * contact sync when the activity's searchMembers list is empty.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

import com.belvinia.labi.android.sync.contact.ContactSyncManager;

class InvitesMemberCloudTabListener implements View.OnClickListener {

    final InvitesMemberActivity activity;
    
    InvitesMemberCloudTabListener(InvitesMemberActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        if (!activity.currentTab.equals("cloud")) {
            activity.switchTab("cloud");
            if (activity.searchMembers.size() == 0) {
                ContactSyncManager.getInstance().syncContacts("1");
            }
        }
    }
    
}
