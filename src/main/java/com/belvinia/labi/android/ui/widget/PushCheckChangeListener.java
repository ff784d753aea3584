/*
 * Copies a checkbox's checked state into the push list button's flag, which the delete confirm
 * listeners pass to PushManager.deleteMessage.
 */
package com.belvinia.labi.android.ui.widget;

import android.widget.CompoundButton;

class PushCheckChangeListener implements CompoundButton.OnCheckedChangeListener{
	final PushListItemButton button;
	
	PushCheckChangeListener(PushListItemButton button) {
		this.button = button;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		button.flag = isChecked;
	}
}
