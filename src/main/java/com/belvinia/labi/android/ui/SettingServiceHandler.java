/*
 * Listens to service events for SettingActivity and closes the activity on events 1014 and 1008.
 * Each override first lets the base handler process the event, then calls finish, so the base
 * behaviour still runs before the screen closes.
 */
package com.belvinia.labi.android.ui;

import android.os.Message;

import com.belvinia.labi.android.push.service.BaseMessageHandler;

class SettingServiceHandler extends BaseMessageHandler {
    final SettingActivity activity;

    SettingServiceHandler(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override // com.belvinia.labi.android.push.service.BaseMessageHandler
    protected void onEvent1014() {
        super.onEvent1014();
        this.activity.finish();
    }

    @Override // com.belvinia.labi.android.push.service.BaseMessageHandler
    protected void onEvent1008(Message message) {
        super.onEvent1008(message);
        this.activity.finish();
    }
}
