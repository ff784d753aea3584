/*
 * Opens one team's screen on click. A stored setting picks one of three activities, and the
 * matching tab index is written to a static field on the base activity before the launch.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.view.View;

import com.belvinia.labi.android.team.TeamInfo;
import com.belvinia.labi.android.account.LaBiSettings;

class AdvanceGroupClickListener implements View.OnClickListener {

    final MainPageFragment owner;
    String guid;
    final TeamInfo group;

    AdvanceGroupClickListener(MainPageFragment fragment, TeamInfo team) {
        this.owner = fragment;
        this.group = team;
        // The id is read once at construction, so each click sends the id the team had when this
        // listener was built.
        guid = group.getTeamId();
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent();
        i.putExtra("advanceGroupGuid", guid);
        // Setting 0 opens contacts with index 1, 1 opens dynamics with index 0, and 2 opens
        // members with index 2; any other value sets no target class.
        int ns = LaBiSettings.getGroupDefaultInterface();
        if (ns == 0) {
            AdvanceGroupBaseActivity.selectedIndex = 1;
            i.setClass(owner.context, AdvanceGroupContactsActivity.class);
        } else if (ns == 1) {
            AdvanceGroupBaseActivity.selectedIndex = 0;
            i.setClass(owner.context, AdvanceGroupDynamicActivity.class);
        } else if (ns == 2) {
            AdvanceGroupBaseActivity.selectedIndex = 2;
            i.setClass(owner.context, AdvanceGroupMemberActivity.class);
        }
        owner.startActivity(i);
    }

}
