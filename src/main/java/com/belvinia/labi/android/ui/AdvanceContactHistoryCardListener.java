/*
 * Opens the contact card screen from the update-history screen, passing the group guid, contact
 * guid and update time that the activity holds.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class AdvanceContactHistoryCardListener implements View.OnClickListener {
    final AdvanceContactUpdateHistory activity;

    AdvanceContactHistoryCardListener(AdvanceContactUpdateHistory advancecontactupdatehistory) {
        this.activity = advancecontactupdatehistory;
    }

    @Override
    public void onClick(View v) {
        // Reusing activity.intent keeps any extras already on it alongside these three.
        activity.intent.setClass(activity, com.belvinia.labi.android.ui.AdvanceGroupContactCardActivity.class);
        activity.intent.putExtra("advanceGroupGuid", activity.groupGuid);
        activity.intent.putExtra("guid", activity.guid);
        activity.intent.putExtra("updatetime", activity.updateTime);
        activity.startActivity(activity.intent);
    }
}
