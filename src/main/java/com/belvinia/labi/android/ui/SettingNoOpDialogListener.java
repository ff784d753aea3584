/*
 * Dialog button listener with an empty body, so pressing its button changes nothing in
 * SettingActivity; the stored activity reference is never read.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;

class SettingNoOpDialogListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    SettingNoOpDialogListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
