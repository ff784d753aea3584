/*
 * Handles a confirm click on the account screen. It empties the shared bound-account list and
 * posts a what-1014 message to LaBiService. It then finishes the activity and records a logout
 * analytics event.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;
import android.os.Message;

import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.utility.analytics.Analytics;

class AccountManageLogoutListener implements DialogInterface.OnClickListener {
    final AccountManageActivity activity;
    
    AccountManageLogoutListener(AccountManageActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // boundAccounts is static on BindManagerActivity, so clearing it here empties the list for
        // every screen that reads it.
        BindManagerActivity.boundAccounts.clear();
        // Message.obtain takes a Message from the platform's pool; only what is set, while arg1,
        // arg2 and obj are left at their defaults.
        Message msg = Message.obtain();
        
        msg.what = 1014;
        LaBiService.postMessage(msg);

        activity.finish();
        Analytics.trackEvent("user_logout", "start", "");
    }
}
