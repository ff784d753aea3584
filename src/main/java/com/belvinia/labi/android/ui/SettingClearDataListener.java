/*
 * Handles the confirming dialog button in three steps, in this order: back up the sync key-value
 * data, stop the data service, then finish the activities through ActivityStack.finishAll. Which
 * dialog and which button fired the click are not checked.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;

import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.utility.ActivityStack;

class SettingClearDataListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    SettingClearDataListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        LaBiService.backupSyncKvData();
        LaBiApp.getInstance().stopDataService();
        ActivityStack.finishAll();
    }
}
