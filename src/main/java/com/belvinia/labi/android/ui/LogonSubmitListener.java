/*
 * Starts a logon from the form. Both the trimmed username and password must be non-empty, or a
 * toast asks for them. With both present, it records a start event, shows the progress dialog,
 * sets LaBiService.activatePending and calls login on the shared service instance.
 */
package com.belvinia.labi.android.ui;

import android.text.TextUtils;
import android.view.View;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.utility.analytics.Analytics;

class LogonSubmitListener implements View.OnClickListener {
    final LaBiLogonActivity activity;
    
    LogonSubmitListener(LaBiLogonActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        // The username is trimmed and lower-cased, e.g. " User1 " becomes "user1"; the password is
        // only trimmed and keeps its case.
        String username = activity.accountEdit.getText().toString().trim().toLowerCase();
        String password = activity.passwordEdit.getText().toString().trim();
        if(!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            Analytics.trackEvent("user_logon", "start", "");
            activity.showProgressDialog();
            try {
                // The flag is set before login is called, and the catch below resets it if login
                // throws.
                LaBiService.activatePending = true;
                LaBiService.instance.login(username, password); 
            } catch(Exception e) {
                // Exceptions are printed, the pending flag is cleared and the progress dialog is hidden.
                LaBiService.activatePending = false;
                activity.hideProgressDialog();
                e.printStackTrace();
            }
        }
        else {
            activity.showToast(activity.getString(R.string.LABI_IDS_FILL_IN_USERNAME_AND_PASSWORD));
        }
    }
}
