/*
 * Click listener that hides the soft keyboard, using the window token of the view that currently
 * has focus. It then opens the activity's date picker on every click, not only on focus gain.
 */
package com.belvinia.labi.android.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

// 生日输入框点击监听器：点击时隐藏键盘并显示日历选择器
class CreateGroupInfoHideKeyboardListener implements View.OnClickListener {
	final CreateGroupInfoActivity activity;
	CreateGroupInfoHideKeyboardListener(CreateGroupInfoActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		// 实现单击弹出日历对话框
		activity.showDatePicker();
	}
}
