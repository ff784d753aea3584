/*
 * Background step that activates the account after the pass code is verified. doInBackground keeps
 * the ApiResult of buildActivateRequest in a field and returns null, so onPostExecute reads that
 * field rather than its Long argument. On success it records the account as the active phone
 * number, marks the check result activated and refreshes the screen. If the card state is still
 * "0", it then chains CreateGroupInfoSaveTask.
 */
package com.belvinia.labi.android.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.utility.api.ApiResult;

class CreateGroupInfoJoinTask extends AsyncTask<String, Void, Long> {
	final CreateGroupInfoActivity activity;
	ApiResult result;
	CreateGroupInfoJoinTask(CreateGroupInfoActivity activity){
		this.activity = activity;
	}
	// 加入工作组异步任务方法
	@Override
	protected Long doInBackground(String... params) {
		activity.showProgressDialog(R.string.progress_join_gouupchat);
		result = activity.buildActivateRequest();
		return null;
	}

	// 加入异步结果处理方法
	@Override
	protected void onPostExecute(Long result) {
		super.onPostExecute(result);
		activity.dismissProgressDialog();
		// 加入失败的处理
		if (ApiResult.isIqFailure(this.result)) {
			Toast.makeText(
					activity,
					(activity.getResources()
							.getString(R.string.create_group_info_net_error)),
					Toast.LENGTH_SHORT).show();
		} else {
			// 加入成功的处理
			LaBiSettings.setActivePhoneNum(activity.account);
			Toast.makeText(activity.getApplicationContext(), PushOpener.getString(R.string.activate_account_success), Toast.LENGTH_LONG).show();
			activity.groupCheckResult.setActivated("1");
			activity.refreshStatus();
			// 资料状态为0时，需要自行提交一次资料信息
			if (activity.groupCheckResult.getCard().equals("0")) {
				new CreateGroupInfoSaveTask(activity).execute();
			}
		}
	}
}
