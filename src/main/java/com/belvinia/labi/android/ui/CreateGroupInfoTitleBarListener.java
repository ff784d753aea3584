package com.belvinia.labi.android.ui;

import android.view.View;

// 标题栏返回按钮监听器：关闭当前界面
class CreateGroupInfoTitleBarListener implements View.OnClickListener {
	final CreateGroupInfoActivity activity;
	CreateGroupInfoTitleBarListener(CreateGroupInfoActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
