/*
 * Click handler that opens the group on the screen chosen by the default-interface setting,
 * passing teamId as "advanceGroupGuid", and then closes the join screen.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.view.View;

import com.belvinia.labi.android.account.LaBiSettings;

class JoinGroupNavigateListener implements View.OnClickListener {

    final JoinGroupActivity activity;
    
    JoinGroupNavigateListener(JoinGroupActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("advanceGroupGuid", activity.teamId);
        int groupInterfaceSetting = LaBiSettings.getGroupDefaultInterface();
        // Setting 0 opens contacts with selectedIndex 1, setting 1 opens dynamic with 0, and
        // setting 2 opens members with 2; selectedIndex is a static field, set before the target
        // screen starts.
        if (groupInterfaceSetting == 0) {
            AdvanceGroupBaseActivity.selectedIndex = 1;
            intent.setClass(activity, AdvanceGroupContactsActivity.class);
        } else if (groupInterfaceSetting == 1) {
            AdvanceGroupBaseActivity.selectedIndex = 0;
            intent.setClass(activity, AdvanceGroupDynamicActivity.class);
        } else if (groupInterfaceSetting == 2) {
            AdvanceGroupBaseActivity.selectedIndex = 2;
            intent.setClass(activity, AdvanceGroupMemberActivity.class);
        }
        activity.startActivity(intent);
        activity.finish();
    }
    
}
