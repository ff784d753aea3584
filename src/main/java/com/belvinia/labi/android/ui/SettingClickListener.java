/*
 * Forwards every click on the view it is attached to to SettingActivity.openSlidingActivity; the
 * clicked view is not inspected.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class SettingClickListener implements View.OnClickListener {
    final SettingActivity activity;

    SettingClickListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.activity.openSlidingActivity();
    }
}
