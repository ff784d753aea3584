/*
 * Click handler that passes every tap on its view to the account screen, which sends the
 * activation email asynchronously.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class AccountManageClickListener implements View.OnClickListener {
    
    final AccountManageActivity activity;
    
    AccountManageClickListener(AccountManageActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.sendActivateEmailAsync();
    }
}
