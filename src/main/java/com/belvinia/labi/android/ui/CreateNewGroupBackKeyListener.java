/*
 * Dialog key listener that consumes the Back key by returning true, so the dialog stays open.
 * Every other key returns false and gets normal handling.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class CreateNewGroupBackKeyListener implements DialogInterface.OnKeyListener {
	final CreateNewGroupActivity activity;
	CreateNewGroupBackKeyListener(CreateNewGroupActivity activity){
		this.activity = activity;
	}
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 拦截返回键
			return true;
		}
		return false;
	}
}
