/*
 * Forwards any click on its view to the account activity's showConfirmDialog, and ignores which
 * view was clicked.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class AccountManageListener implements View.OnClickListener
{
	final AccountManageActivity activity;
	AccountManageListener(AccountManageActivity account){
		activity=account;
	}
	
	public void onClick(View v)
	{
		activity.showConfirmDialog();
	}

}
