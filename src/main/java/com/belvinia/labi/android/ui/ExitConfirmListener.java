/*
 * Confirm listener for quitting the app. It stops the app's data service first, then calls
 * ActivityStack.finishAll to close the tracked activities.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;

import com.belvinia.labi.android.utility.ActivityStack;

class ExitConfirmListener implements DialogInterface.OnClickListener {

    final MainPageFragment owner;

    ExitConfirmListener(MainPageFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LaBiApp.getInstance().stopDataService();
        ActivityStack.finishAll();
    }

}
