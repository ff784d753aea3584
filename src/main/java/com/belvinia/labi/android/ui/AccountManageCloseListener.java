/*
 * Click handler that closes the AccountManageActivity passed to its constructor by calling finish
 * on each click.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class AccountManageCloseListener implements View.OnClickListener {
    final AccountManageActivity activity;

    AccountManageCloseListener(AccountManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
