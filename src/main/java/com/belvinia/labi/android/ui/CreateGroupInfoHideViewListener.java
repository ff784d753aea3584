/*
 * Hides the picker layout by setting it to GONE, which also frees its layout space; the birthday
 * field is left unchanged.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

// 日历隐藏按钮监听器：点击时隐藏日历选择器
class CreateGroupInfoHideViewListener implements View.OnClickListener {
	final CreateGroupInfoActivity activity;
	CreateGroupInfoHideViewListener(CreateGroupInfoActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.pickerLayout.setVisibility(View.GONE);
	}
}
