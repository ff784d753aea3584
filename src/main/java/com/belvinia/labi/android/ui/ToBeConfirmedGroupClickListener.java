/*
 * On a tap, opens the reject dialog for a member whose role is "3" and the confirm dialog for role
 * "0". Any other role does nothing.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

import com.belvinia.labi.android.team.TeamMember;

class ToBeConfirmedGroupClickListener implements View.OnClickListener {
    final ToBeConfirmedGroupAdapter adapter;
    TeamMember currentItem;
    final TeamMember item;

    @Override
    public void onClick(View view) {
        if (currentItem.getRole().equals("3"))
            adapter.activity.showRejectDialog(currentItem);
        else
                if (currentItem.getRole().equals("0"))
                    adapter.activity.showConfirmDialog(currentItem);
    }

    ToBeConfirmedGroupClickListener(ToBeConfirmedGroupAdapter toBeConfirmedGroupAdapter, final TeamMember item) {
        this.adapter = toBeConfirmedGroupAdapter;
        this.item = item;
        // currentItem starts as the same member as item, and onClick reads only currentItem.
        currentItem = this.item;
    }
}
