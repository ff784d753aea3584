/*
 * Progress dialog for the bound-account manager. Pressing back only dismisses the dialog itself
 * and does not run the base dialog's back handling.
 */
package com.belvinia.labi.android.ui;

import android.content.Context;

import com.belvinia.labi.android.ui.widget.LaBiProgressDialog;

class BindManagerProgressDialog extends LaBiProgressDialog {

    final BindManagerActivity activity;

    BindManagerProgressDialog(BindManagerActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onBackPressed() {
        this.dismiss();
    }
}
