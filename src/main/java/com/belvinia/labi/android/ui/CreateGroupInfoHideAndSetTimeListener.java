/*
 * Confirm handler for the wheel picker: it hides the picker layout and copies the picker's
 * getTime() text into the birthday field.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

//日历选择器确认按钮监听器
class CreateGroupInfoHideAndSetTimeListener implements
	View.OnClickListener {
	final CreateGroupInfoActivity activity;
	CreateGroupInfoHideAndSetTimeListener(CreateGroupInfoActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.pickerLayout.setVisibility(View.GONE);
		activity.birthdayInput.setText(activity.wheelPicker.getTime());
	}
}
