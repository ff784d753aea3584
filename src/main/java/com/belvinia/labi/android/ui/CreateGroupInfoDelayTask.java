package com.belvinia.labi.android.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

/**
 * Brings up the soft keyboard once the screen is shown. As a TimerTask it runs on the timer's
 * thread; toggleSoftInput shows a hidden keyboard and hides a shown one.
 */
class CreateGroupInfoDelayTask extends TimerTask {
	final CreateGroupInfoActivity activity;
	CreateGroupInfoDelayTask(CreateGroupInfoActivity activity){
		this.activity = activity;
	}
	@Override
	public void run() {
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
				.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
