/*
 * Click listener that opens SetPersonInfoActivity from the AccountManageActivity it was built
 * with. It uses an explicit intent with no extras and expects no result back.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.view.View;

// 填写个人信息文字点击监听器：跳转到SetPersonInfoActivity
class AccountManageSetInfoListener implements View.OnClickListener {
	final AccountManageActivity activity;
	AccountManageSetInfoListener(AccountManageActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity, SetPersonInfoActivity.class);
		activity.startActivity(intent);
	}
}
