/*
 * Refreshes the contact picker's list on any message, and does nothing if the adapter doesn't
 * exist yet. The load task posts to it after replacing resultItems.
 */
package com.belvinia.labi.android.ui;

import android.os.Handler;
import android.os.Message;

class SelectContactsHandler extends Handler {

    final SelectContactsActivity activity;

    SelectContactsHandler(SelectContactsActivity activity){
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.contactAdapter != null) {
            activity.contactAdapter.notifyDataSetChanged();
        }
        super.handleMessage(msg);
    }
}
