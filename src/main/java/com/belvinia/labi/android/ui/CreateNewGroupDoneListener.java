/*
 * Returns the entered group data to the caller. An empty name only shows a toast. Otherwise the
 * name, the summary and, when one was picked, the bitmap go into an intent set as RESULT_OK before
 * the activity finishes.
 */
package com.belvinia.labi.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.handler.PushOpener;

// 完成按钮点击监听器：验证输入并返回结果给调用方
class CreateNewGroupDoneListener implements View.OnClickListener {
	final CreateNewGroupActivity activity;
	CreateNewGroupDoneListener(CreateNewGroupActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		String mName = activity.nameInput.getText().toString();
		String mSummary = activity.summaryInput.getText().toString();
		if(mName.length() == 0){
			Toast.makeText(activity, PushOpener.getString(R.string.create_group_name_empty), Toast.LENGTH_LONG).show();
		}
		else
		{
			Intent it = new Intent();
			if (activity.selectedBitmap != null) {
				// Added only when a bitmap exists, so the receiver must allow "img" to be absent.
				it.putExtra("img", activity.selectedBitmap);
			}
			it.putExtra("name", mName);
			it.putExtra("summary", mSummary);
			
			activity.setResult(Activity.RESULT_OK, it);
			activity.finish();
		}
	}
}
