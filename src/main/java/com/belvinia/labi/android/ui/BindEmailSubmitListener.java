/*
 * On tap, reads the bind-email input and, if FormatUtils accepts it as an email, submits it
 * through the RegisterManager singleton; otherwise it shows an invalid-email toast.
 */
package com.belvinia.labi.android.ui;

import android.view.View;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.account.RegisterManager;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.utility.FormatUtils;

class BindEmailSubmitListener implements View.OnClickListener {

    final BindEmailActivity activity;

    BindEmailSubmitListener(BindEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String email = activity.emailInput.getText().toString();
        // No request is made when validation fails.
        if (FormatUtils.isValidEmail(email)) {
            RegisterManager.getInstance().submitRegisterEmail(email);
        } else {
            Toast.makeText(activity, PushOpener.getString(R.string.illegal_email_register), Toast.LENGTH_SHORT).show();
        }
    }
}
