/*
 * Refreshes SettingActivity's account labels on every message it receives, whatever its what or
 * payload, before the default Handler processing runs.
 */
package com.belvinia.labi.android.ui;

import android.os.Handler;
import android.os.Message;

class SettingHandler extends Handler {
    final SettingActivity activity;

    SettingHandler(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override // android.os.Handler
    public void handleMessage(Message message) {
        this.activity.updateAccountLabels();
        super.handleMessage(message);
    }
}
