/*
 * Progress dialog for ActivePhoneActivity whose Back key closes the dialog instead of passing the
 * key on.
 */
package com.belvinia.labi.android.ui;

import android.content.Context;

import com.belvinia.labi.android.ui.widget.LaBiProgressDialog;

class ActivePhoneProgressDialog extends LaBiProgressDialog {

    final ActivePhoneActivity activity;

    ActivePhoneProgressDialog(ActivePhoneActivity activity, Context context){
        super(context);
        this.activity = activity;
    }

    @Override
    public void onBackPressed() {
        this.dismiss();
    }
}
