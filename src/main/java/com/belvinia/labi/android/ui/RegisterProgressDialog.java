/*
 * Registration progress dialog whose empty onBackPressed stops the back key from closing it.
 */
package com.belvinia.labi.android.ui;

import android.content.Context;

import com.belvinia.labi.android.ui.widget.MyProgressDialog;

class RegisterProgressDialog extends MyProgressDialog
{
    final LaBiRegisterActivity activity;

    RegisterProgressDialog(LaBiRegisterActivity registerActivity, Context context)
    {
        super(context);
        activity = registerActivity;
    }

    public void onBackPressed()
    {
    }
}
