/*
 * Progress dialog for the promotion screen that keeps a reference to the activity; its back-press
 * handling simply defers to LaBiProgressDialog.
 */
package com.belvinia.labi.android.ui;

import android.content.Context;

import com.belvinia.labi.android.ui.widget.LaBiProgressDialog;

class PromoteProgressDialog extends LaBiProgressDialog {

    final PromoteMembershipActivity activity;

    PromoteProgressDialog(final PromoteMembershipActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
