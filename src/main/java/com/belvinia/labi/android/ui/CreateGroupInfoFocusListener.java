/*
 * Focus listener for a date field. When the field gains focus it hides the soft keyboard, using
 * the focused view's window token, then shows the activity's date picker; losing focus does
 * nothing.
 */
package com.belvinia.labi.android.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

// 日期输入框焦点监听器：聚焦时弹出日历选择
class CreateGroupInfoFocusListener implements View.OnFocusChangeListener {
	final CreateGroupInfoActivity activity;
	CreateGroupInfoFocusListener(CreateGroupInfoActivity activity){
		this.activity = activity;
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			// 实现单击弹出日历对话框
			activity.showDatePicker();
		}
	}
}
