/*
 * Progress dialog for calendar restore that ignores the back key, so the user cannot dismiss it
 * while a restore is under way.
 */
package com.belvinia.labi.android.ui;

import android.content.Context;

import com.belvinia.labi.android.ui.widget.MyProgressDialog;

class RestoreProgressDialog extends MyProgressDialog {

	final CalendarRestoreActivity activity;

	RestoreProgressDialog(CalendarRestoreActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onBackPressed() {
		// 仅仅因为屏蔽了后背键，所以只覆写了一个空函数
	}

}
