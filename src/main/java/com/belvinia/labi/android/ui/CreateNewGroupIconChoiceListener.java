/*
 * Handles the option picked in the icon dialog built by CreateNewGroupIconPickerListener, reaching
 * the activity through that parent. Index 0 captures a photo into a fixed file with request code
 * 1. Index 1 opens an image chooser asking for a 120x120 square crop returned as data, with
 * request code 2016. Index 2 dismisses the dialog and shows a cancel confirmation.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.card.PersonCardManager;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.ui.widget.LaBiAlertDialog;

import java.io.File;

// 头像选择对话框选项监听器：处理相机拍照/相册选择/取消操作
class CreateNewGroupIconChoiceListener implements DialogInterface.OnClickListener {
	final CreateNewGroupIconPickerListener parent;
	CreateNewGroupIconChoiceListener(CreateNewGroupIconPickerListener parent){
		this.parent = parent;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = null;
		switch(which)
		{
		case 0: //相机
			// Kept on the activity so the same path is available after the capture returns; the
			// file name is fixed, so each capture replaces the previous file.
			parent.activity.cameraFile = new File(PersonCardManager.getPersonDir(), "groupIconTemp.jpg");
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(parent.activity.cameraFile));

	        // Set before launching, both here and for the gallery, so the activity can tell that
	        // its next resume follows this external screen.
	        parent.activity.resumeFromPassword = true;
			parent.activity.startActivityForResult(intent, 1);
			break;
		case 1: //相册
			intent = new Intent(Intent.ACTION_GET_CONTENT);
	        intent.addCategory(Intent.CATEGORY_OPENABLE);  
		    intent.setType("image/*");
		    intent.putExtra("crop", "true");
		    intent.putExtra("aspectX", 1);
		    intent.putExtra("aspectY", 1); 
		    intent.putExtra("outputX", 120);
		    intent.putExtra("outputY", 120);
		    parent.activity.resumeFromPassword = true;
		    intent.putExtra("return-data", true);
			parent.activity.startActivityForResult(Intent.createChooser(intent,  parent.activity.getResources().getString(R.string.choose_image)), 2016);
			break;
		case 2: //取消按钮
			if (dialog != null) {
				dialog.dismiss();
			}

			LaBiAlertDialog.buildDialog(parent.activity, PushOpener.getString(R.string.post_cancel_title), PushOpener.getString(R.string.post_cancel),
					PushOpener.getString(R.string.ok), PushOpener.getString(R.string.cancel_button),
					new CreateNewGroupDismissListener(this, dialog)).show();
			break;
		default:
			break;
		}
	}
}
