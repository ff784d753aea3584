/*
 * Unbinds one phone number and then refreshes the bind list. unbind calls the activity's
 * unbindAccount off the UI thread and keeps the reply in a field. showResult runs on the UI
 * thread: on IQ failure it shows a toast and stops, otherwise it reloads the list with
 * BindManagerLoadTask and queries the activation status.
 */
package com.belvinia.labi.android.ui;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.sync.engine.SyncActivator;
import com.belvinia.labi.android.utility.api.ApiResult;

class UnbindTask extends AsyncTask<String, Integer, Long> {

	final BindManagerActivity activity;

	ApiResult result;
	String phone;

	UnbindTask(BindManagerActivity activity) {
		this.activity = activity;
	}

	/**
	 * Returns null; the API reply is passed on only through the result field, which stays null
	 * when the phone is null.
	 */
	protected Long unbind(String... params) {
		phone = params[0];

		if (null != phone) {
			result = activity.unbindAccount(phone);
		}

		return null;
	}

	protected void showResult(Long result) {
		super.onPostExecute(result);
		// The loading dialog is closed before the failure check, so it is gone on both paths.
		activity.dismissLoadingDialog();
		
		if (ApiResult.isIqFailure(this.result)) {
			Resources r = activity.getResources();
			Toast toast = Toast.makeText(activity, r.getString( R.string.bm_unbind_failure), Toast.LENGTH_SHORT);
			toast.show();
			return;
		}
		
		// The loading dialog is shown again while BindManagerLoadTask reloads the list, which it
		// starts with an empty argument array.
		activity.showLoadingDialog(R.string.message_dialog);
		new BindManagerLoadTask(activity).execute(new String[0]);
		SyncActivator.queryActivateStatus(new UnbindSyncListener(this));
	}

	@Override
	protected Long doInBackground(String... params) {
		return unbind(params);
	}

	@Override
	protected void onPostExecute(Long result) {
		showResult(result);
	}

}
