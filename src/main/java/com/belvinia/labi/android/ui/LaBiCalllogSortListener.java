/*
 * Dialog choice handler that restarts a restore with the list it was built with, passing 1 as the
 * second argument on page 0 and 0 on page 1. Any other page index does nothing.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;

import java.util.ArrayList;

class LaBiCalllogSortListener implements DialogInterface.OnClickListener {

    final LaBiCalllogSyncActivity activity;
    final ArrayList list;
    
    LaBiCalllogSortListener(LaBiCalllogSyncActivity activity, ArrayList list) {
        this.activity = activity;
        this.list = list;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (activity.pageIndex == 0) {
            activity.startRestore(list, 1);
        } else if (activity.pageIndex == 1) {
            activity.startRestore(list, 0);
        }
    }
    
}
