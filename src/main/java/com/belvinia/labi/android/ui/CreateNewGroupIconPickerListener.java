/*
 * Opens a list dialog offering camera and photo library and stores it in the activity's
 * confirmDialog field. The chosen index goes to CreateNewGroupIconChoiceListener, which receives
 * this listener so it can reach the activity.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.ui.widget.LaBiAlertDialog;

// 工作组头像选择监听器：显示相机/相册选择对话框
class CreateNewGroupIconPickerListener implements View.OnClickListener {
	final CreateNewGroupActivity activity;
	CreateNewGroupIconPickerListener(CreateNewGroupActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View view) {
		CharSequence[] items = { PushOpener.getString(R.string.camera), PushOpener.getString(R.string.photo_library) };
		activity.confirmDialog = new LaBiAlertDialog.Builder(activity).setItems(
				items, new CreateNewGroupIconChoiceListener(this))
				.setTitle(PushOpener.getString(R.string.post_image_label)).show();
	}
}
