/*
 * Deletes one message on the server off the UI thread, then updates the thread screen on the UI
 * thread. doInBackground stores the message and the server response in fields. onPostExecute reads
 * both fields: it either shows a failure toast, or drops the message from the shared cache and
 * redraws the list.
 */
package com.belvinia.labi.android.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.sync.engine.SyncScheduler;
import com.belvinia.labi.android.sync.sms.SmsItem;
import com.belvinia.labi.android.utility.api.ApiResult;

class DeleteMessageTask extends AsyncTask<SmsItem, Void, Long> {
	SmsItem message;

	final MessageThreadActivity activity;

	private ApiResult response;

	DeleteMessageTask(final MessageThreadActivity activity) {
		super();
		this.activity = activity;
	}

	protected Long deleteMessage(final SmsItem... messages) {
		// Only the first message is used; it is kept in the field because onPostExecute removes
		// that same object from the cache.
		this.message = messages[0];
		this.response = SyncScheduler.getInstance().getMmsSyncer()
				.requestDelete(message.getGuid());

		return null;
	}

	@Override
	protected Long doInBackground(final SmsItem[] params) {
		return deleteMessage(params);
	}

	@Override
	protected void onPostExecute(final Long result) {
		super.onPostExecute(result);
		if (ApiResult.isIqFailure(this.response)) {
			Toast.makeText(
					this.activity,
					activity.getString(R.string.delete_failed),
					Toast.LENGTH_LONG).show();
		} else {
			this.activity.hasChanged = true;
			MessageThreadActivity.messageCache.remove(this.message);
			((ThreadMessageAdapter) this.activity.messageList.getAdapter())
					.notifyDataSetChanged();
		}
	}

}
