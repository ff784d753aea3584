/*
 * Verifies a pass code in the background and routes the outcome. params[0] is the account and
 * params[1] the code, both kept in fields. doInBackground keeps the ApiResult from
 * activateAccount. onPostExecute, on the UI thread, treats a transport failure or a null payload
 * as an error, shows a toast for OUT_OF_LIMIT, TIMEOUT or CODEERROR, and on SUCESS chains
 * CreateGroupInfoJoinTask.
 */
package com.belvinia.labi.android.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.card.CardVerifyResponse;
import com.belvinia.labi.android.push.card.CardVerifyStatus;
import com.belvinia.labi.android.utility.api.ApiResult;

class CreateGroupInfoVerifyTask extends AsyncTask<String, Void, Long> {
	final CreateGroupInfoActivity activity;
	ApiResult result;
	String groupGuid;
	String code;
	CreateGroupInfoVerifyTask(CreateGroupInfoActivity activity){
		this.activity = activity;
	}
	// 通行码验证异步任务方法
	@Override
	protected Long doInBackground(String... params) {
		activity.showProgressDialog(R.string.progress_verify_tips);
		groupGuid = params[0];
		code = params[1];
		result = activity.activateAccount(groupGuid, code);
		return null;
	}

	// 验证异步任务回调方法。验证返回结果有多种，既有通信错误，也有业务错误
	@Override
	protected void onPostExecute(Long result) {
		super.onPostExecute(result);
		activity.dismissProgressDialog();
		// this.result is the ApiResult field; the Long parameter of the same name is always null,
		// because doInBackground returns null.
		if (ApiResult.isIqFailure(this.result)) {
			// verification fail and show toast
			Toast.makeText(
					activity,
					(activity.getResources()
							.getString(R.string.create_group_info_verify_fail)),
					Toast.LENGTH_SHORT).show();
		} else {
			CardVerifyResponse res = (CardVerifyResponse) this.result.getPayload();
			// A successful exchange can still lack a payload. Any status not matched below gets no
			// message, only the dismissed dialog.
			if(res == null)
			{
				Toast.makeText(
						activity,
						(activity.getResources()
								.getString(R.string.create_group_info_net_error)),
						Toast.LENGTH_SHORT).show();
			}
			else if(CardVerifyStatus.OUT_OF_LIMIT == res.getStatus()){
				Toast.makeText(
						activity,
						(activity.getResources().getString(R.string.code_out_of_limit)),
						Toast.LENGTH_SHORT).show();
			}
			else if (CardVerifyStatus.SUCESS == res.getStatus()) {
				// verification is ok
				activity.showProgressDialog(R.string.progress_join_account);
				new CreateGroupInfoJoinTask(activity).execute();
			}
			else if(CardVerifyStatus.TIMEOUT == res.getStatus()){
				Toast.makeText(
						activity,
						(activity.getResources().getString(R.string.create_group_info_verify_timeout)),
						Toast.LENGTH_SHORT).show();
			}
			else if(CardVerifyStatus.CODEERROR == res.getStatus()){
				Toast.makeText(
						activity,
						(activity.getResources().getString(R.string.create_group_info_verify_error)),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
