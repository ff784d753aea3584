/*
 * Click handler for the local tab that switches only when another tab is showing; if cloudMembers
 * is empty, it shows the add dialog and loads members with a null filter.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

import com.belvinia.labi.android.R;

class InvitesMemberLocalTabListener implements View.OnClickListener {

    final InvitesMemberActivity activity;
    
    InvitesMemberLocalTabListener(InvitesMemberActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        if (!activity.currentTab.equals("local")) {
            activity.switchTab("local");
            if (activity.cloudMembers.size() == 0) {
                activity.showAddDialog();
                activity.loadMembers(null);
            }
        }
    }
    
}
