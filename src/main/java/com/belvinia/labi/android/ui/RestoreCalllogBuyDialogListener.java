/*
 * Dialog button listener on the call-log restore screen that opens BuyMembershipActivity for any
 * button it is bound to, leaving the restore screen on the back stack.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;
import android.content.Intent;

class RestoreCalllogBuyDialogListener implements DialogInterface.OnClickListener {

    final RestoreCalllogActivity activity;

    RestoreCalllogBuyDialogListener(final RestoreCalllogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setClass(activity, BuyMembershipActivity.class);
        activity.startActivity(intent);
    }
}
