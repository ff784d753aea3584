/*
 * Opens BindManagerActivity from the account screen on a click, through an explicit Intent that
 * uses the activity as its context.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.view.View;

class AccountManageBindListener implements View.OnClickListener
{
	final AccountManageActivity activity;
	AccountManageBindListener(AccountManageActivity account)
	{
		activity=account;
	}
	public void onClick(View v)
	{
		Intent intent=new Intent();
		intent.setClass(activity, BindManagerActivity.class);
		activity.startActivity(intent);
	}
}
