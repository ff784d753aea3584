/*
 * Turns logon result messages into feedback on LaBiLogonActivity. onEvent1001 hides the progress
 * dialog and then branches on msg.arg1. Failure codes show a toast and record a failed event plus
 * an error category. Success codes open the next screen, chosen by msg.obj. Codes not listed reach
 * default and leave the screen as it is.
 */
package com.belvinia.labi.android.ui;

import android.os.Bundle;
import android.os.Message;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.service.BaseMessageHandler;
import com.belvinia.labi.android.utility.analytics.Analytics;

class LogonResultHandler extends BaseMessageHandler {
    final LaBiLogonActivity activity;
    
    LogonResultHandler(LaBiLogonActivity activity) {
        this.activity = activity;
    }
    
    @Override
    protected void onEvent1000() {
        super.onEvent1000();
    }
    
    @Override
    protected void onEvent1001(Message msg) {
        super.onEvent1001(msg);

        // Hidden before the switch, so every code, even an unknown one, ends the waiting state.
        activity.hideProgressDialog();
        switch(msg.arg1) {
            // Codes 1 and 5 show the same server-failure toast and differ only in the recorded
            // error category.
            case 1: 
                activity.showToast(activity.getString(R.string.LABI_IDS_FAILED_TO_LOG_IN_COS_SERVER));
                Analytics.trackEvent("user_logon", "finish", "failed");
                Analytics.trackEvent("user_logon", "error", "err_server");
                break;
            case 5:                 
                activity.showToast(activity.getString(R.string.LABI_IDS_FAILED_TO_LOG_IN_COS_SERVER));
                Analytics.trackEvent("user_logon", "finish", "failed");
                Analytics.trackEvent("user_logon", "error", "err_network");
                break;
            case 2:
                // Only code 2 clears the password field, leaving the username in place for a
                // retry.
                activity.passwordEdit.setText("");
                activity.showToast(activity.getString(R.string.LABI_IDS_USERNAME_PASSWORD_INCORRECT));
                Analytics.trackEvent("user_logon", "finish", "failed");
                Analytics.trackEvent("user_logon", "error", "err_user");
                break;
            case 4: 
                activity.showToast(activity.getString(R.string.LABI_IDS_NETWORK_UNAVAILABLE));
                Analytics.trackEvent("user_logon", "finish", "failed");
                Analytics.trackEvent("user_logon", "error", "err_network");
                break;
            // Codes 3 and 0 share the success path.
            case 3:
            case 0: 
                activity.showToast(activity.getLocalizedString(R.string.LABI_IDS_LOG_IN_SUCCESSFULLY));
                Analytics.trackEvent("user_logon", "finish", "success");
                // The comparison is null-safe: a null or any other obj goes to SlidingActivity,
                // and only the string "1" routes to LaBiSyncSettingActivity with togo set to
                // "main".
                if("1".equals(msg.obj)) {
                    Bundle bundle = new Bundle(); 
                    bundle.putString("togo", "main");
                    activity.startActivityAndFinish(LaBiSyncSettingActivity.class, bundle);
                }
                else {
                    activity.startActivityAndFinish(SlidingActivity.class, (Bundle)null);
                }
                break;
            case 6: 
                activity.showToast(activity.getString(R.string.LABI_IDS_DEVICE_REGISTRATION_LIMIT_EXCEEDED));
                Analytics.trackEvent("user_logon", "finish", "failed");
                Analytics.trackEvent("user_logon", "error", "err_device_limited");
                break;
            default: 
                break;    
        }
    }
}
