package com.belvinia.labi.android.ui.widget;

import android.widget.CompoundButton;

class PushCheckChangeListener implements CompoundButton.OnCheckedChangeListener{
	final PushListItemButton button;
	
	PushCheckChangeListener(PushListItemButton paramPushListItemButton) {
		button = paramPushListItemButton;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Mirrors the checkbox into flag, which the delete confirmations pass to deleteMessage.
		button.flag = isChecked;
	}
}
