/*
 * Progress dialog for the profile screen whose back key only dismisses the dialog, leaving the
 * activity open and not cancelling any task.
 */
package com.belvinia.labi.android.ui;

import android.content.Context;

import com.belvinia.labi.android.ui.widget.LaBiProgressDialog;

class PersonInfoProgressDialog extends LaBiProgressDialog {
    final SetPersonInfoActivity activity;

    PersonInfoProgressDialog(SetPersonInfoActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onBackPressed() {
        this.dismiss();
    }
}
