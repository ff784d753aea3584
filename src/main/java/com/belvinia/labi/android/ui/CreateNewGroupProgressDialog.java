/*
 * Overrides onBackPressed to call dismiss() directly, so Back closes only this dialog. The hosting
 * activity is passed separately from the context used to build it.
 */
package com.belvinia.labi.android.ui;

import android.content.Context;

import com.belvinia.labi.android.ui.widget.LaBiProgressDialog;

// 进度对话框子类：按返回键时关闭对话框
class CreateNewGroupProgressDialog extends LaBiProgressDialog {
	final CreateNewGroupActivity activity;
	CreateNewGroupProgressDialog(CreateNewGroupActivity activity, Context context){
		super(context);
		this.activity = activity;
	}
	@Override
	public void onBackPressed() {
		this.dismiss();
	}
}
