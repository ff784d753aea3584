/*
 * Handles two message events for CreateGroupInfoActivity. onEvent1030 takes a code string and,
 * when it has exactly four characters and the code field exists, fills the field and starts
 * CreateGroupInfoVerifyTask with the stored account. onEvent1039 first hides the progress dialog
 * and then reacts only to request type 102. On status 1 it shows a tip naming the entered value,
 * starts a once-per-second CreateGroupInfoCountdownTask on the activity's timer and disables the
 * send button.
 */
package com.belvinia.labi.android.ui;

import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.push.service.BaseMessageHandler;

import java.util.Date;
import java.util.Timer;

// 倒计时Handler，处理验证码获取和倒计时
class CreateGroupInfoCountdownHandler extends BaseMessageHandler {
	final CreateGroupInfoActivity activity;
	CreateGroupInfoCountdownHandler(CreateGroupInfoActivity activity){
		this.activity = activity;
	}
	@Override
    protected void onEvent1030(Message msg) {
		String code = (String) msg.obj;
		// 如果通行码输入框不为空且通行码长度为4，则自动填充并触发验证
		if (activity.phoneInput != null && !TextUtils.isEmpty(code) && code.length() == 4){
			activity.phoneInput.setText(code);
			activity.showProgressDialog(R.string.progress_verifying);
			new CreateGroupInfoVerifyTask(activity).execute(activity.account,code);
		}
	
		super.onEvent1030(msg);
	}
	
	@Override
    protected void onEvent1039(Message msg) {
    	activity.dismissProgressDialog();
    	int requestType = msg.arg1;
    	if (requestType == 102) {
			int status = (Integer) msg.obj;
			if (status == 1) {
				Toast.makeText(activity,PushOpener.getString(R.string.create_group_info_send_tip) + activity.nameInput.getText() , Toast.LENGTH_LONG).show();
				if(activity.timer == null){
					activity.timer = new Timer();
				}
				// An existing timer is reused, and the start date is now, so the first decrement
				// runs at once.
				activity.timer.schedule(new CreateGroupInfoCountdownTask(this), new Date(System.currentTimeMillis()),1000);
				activity.sendCodeButton.setEnabled(false);
			} else {
				// Error 2 selects the limit-reached toast; any other value gets the generic send
				// error.
				int error = Integer.valueOf(msg.arg2);
				if (error == 2) {
					Toast.makeText(activity,R.string.create_group_info_send_max_tip , Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(activity,R.string.create_group_info_send_error , Toast.LENGTH_LONG).show();
				}
			}
		}
    }
	
}
