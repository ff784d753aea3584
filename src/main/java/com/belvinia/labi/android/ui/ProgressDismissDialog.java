/*
 * Progress dialog for AdvanceGroupContactsActivity that closes on the back key by dismissing
 * itself, instead of using the base class's back handling.
 */
package com.belvinia.labi.android.ui;

import android.content.Context;

import com.belvinia.labi.android.ui.widget.LaBiProgressDialog;

class ProgressDismissDialog extends LaBiProgressDialog {
	//Enclosing AdvanceGroupContactsActivity
	final AdvanceGroupContactsActivity activity;

	ProgressDismissDialog(AdvanceGroupContactsActivity activity,
			Context context) {
		super(context);
		this.activity = activity;
	}

	// 重载 手机按键的 退回时的处理
	@Override
	public void onBackPressed() {
		this.dismiss();
	}
}
