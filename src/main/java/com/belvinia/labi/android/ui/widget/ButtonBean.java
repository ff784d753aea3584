/*
 * Pairs a button caption with the dialog click listener to run for it; both are fixed at
 * construction and only read afterwards.
 */
package com.belvinia.labi.android.ui.widget;

import android.content.DialogInterface;

public class ButtonBean {
	private String buttonName;
	private DialogInterface.OnClickListener listener;
	public ButtonBean(String buttonName, DialogInterface.OnClickListener listener) {
		this.buttonName = buttonName;
		this.listener = listener;
	}
	public String getButtonName() {
		return buttonName;
	}

	public DialogInterface.OnClickListener getListener() {
		return listener;
	}

}
