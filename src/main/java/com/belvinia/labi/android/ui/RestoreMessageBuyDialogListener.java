/*
 * Dialog button listener on the message restore screen that opens BuyMembershipActivity for any
 * button it is bound to, without closing the restore screen.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;
import android.content.Intent;

class RestoreMessageBuyDialogListener implements DialogInterface.OnClickListener {

    final RestoreMessageActivity activity;

    RestoreMessageBuyDialogListener(RestoreMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setClass(activity, BuyMembershipActivity.class);
        activity.startActivity(intent);
    }
}
