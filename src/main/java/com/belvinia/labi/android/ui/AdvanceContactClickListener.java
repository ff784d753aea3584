/*
 * Handles a tap on one contact row by reusing the list activity's shared launch intent. The intent
 * opens either the update-history screen or the contact card screen for that row's guid. The
 * activity's action field picks the target: "1" leads to history, and any other value, null
 * included, leads to the card.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class AdvanceContactClickListener implements View.OnClickListener {
    final AdvanceContactListAdapter adapter;
    final String guid;
    final String name;

    @Override
    public void onClick(View view) {
        // The literal comes first, so a null action falls to the card branch instead of throwing.
        // Because launchIntent is shared, extras put on it by earlier taps stay on it. For
        // example, a card launch after a history launch still carries "contact_updataName" and
        // "history_list".
        if ("1".equals(adapter.activity.action)) {
            adapter.activity.launchIntent.setClass(adapter.activity, AdvanceContactUpdateHistory.class);
            adapter.activity.launchIntent.putExtra("contact_updataName", name);
            adapter.activity.launchIntent.putExtra("history_list", adapter.activity.historyList);
            adapter.activity.launchIntent.putExtra("advanceGroupGuid", adapter.activity.advanceGroupGuid2);
            adapter.activity.launchIntent.putExtra("guid", guid);
            adapter.activity.launchIntent.putExtra("updatetime", adapter.activity.updateTime);
            adapter.activity.startActivity(adapter.activity.launchIntent);
        } else {
            adapter.activity.launchIntent.setClass(adapter.activity, AdvanceGroupContactCardActivity.class);
            adapter.activity.launchIntent.putExtra("advanceGroupGuid", adapter.activity.advanceGroupGuid2);
            adapter.activity.launchIntent.putExtra("guid", guid);
            adapter.activity.launchIntent.putExtra("updatetime", adapter.activity.updateTime);
            adapter.activity.startActivity(adapter.activity.launchIntent);
        }
    }

    /**
     * Name and guid are captured per row when the row is bound, so each listener opens the contact
     * it was created for.
     */
    AdvanceContactClickListener(AdvanceContactListAdapter advanceContactListAdapter, final String name, final String guid) {
        this.adapter = advanceContactListAdapter;
        this.name = name;
        this.guid = guid;
    }
}
