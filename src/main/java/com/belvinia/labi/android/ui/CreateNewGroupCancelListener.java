/*
 * Ends the activity through finish() without calling setResult, so a caller waiting for a result
 * gets RESULT_CANCELED.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

// 取消按钮点击监听器：关闭当前Activity
class CreateNewGroupCancelListener implements View.OnClickListener {
	final CreateNewGroupActivity activity;
	CreateNewGroupCancelListener(CreateNewGroupActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
