/*
 * Dialog click handler that starts SMS recovery of the captured list with argument 1 when the
 * activity is on page 0 and 0 when on page 1; any other page number does nothing.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;

import java.util.ArrayList;

class MessageSyncChoiceListener implements DialogInterface.OnClickListener {
    final LaBiMessageSyncActivity activity;
    final ArrayList list;
    
    MessageSyncChoiceListener(LaBiMessageSyncActivity activity, ArrayList list) {
        this.activity = activity;
        this.list = list;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(activity.pageNumber == 0) {
            activity.startSmsRecovery(list, 1);
        }
        else if(activity.pageNumber == 1) {
            activity.startSmsRecovery(list, 0);
        }
    }
}
