/*
 * Fetches one page of a conversation's messages in the background and adds it to
 * MessageThreadActivity's static messageCache. Then it redraws the list and closes the
 * pull-to-refresh indicator. loadMessages returns a code: -1 on a request error, 0 when messages
 * arrived, 1 when the page was empty. showResult turns that code into a toast or a redraw. The
 * Boolean argument picks either a header refresh, which restarts at page 1 and replaces the cache,
 * or a footer load, which appends the next page.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.R;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.belvinia.labi.android.sync.calllog.PnumPageItem;
import com.belvinia.labi.android.sync.sms.GetCloudMessageIqProvider;
import com.belvinia.labi.android.sync.sms.GetCloudMessageResult;
import com.belvinia.labi.android.sync.sms.SmsItem;
import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;

import java.util.ArrayList;

class LoadThreadMessagesTask extends AsyncTask<Boolean, Void, Long> {

	final MessageThreadActivity activity;
	private boolean refresh;

	LoadThreadMessagesTask(final MessageThreadActivity activity) {
		this.activity = activity;
	}

	protected Long loadMessages(final Boolean... params) {
		// true means reload from page 1. It is kept in a field because showResult needs it to
		// close the header or the footer indicator.
		this.refresh = params[0];
		final PnumPageItem item = new PnumPageItem();
		item.setPnum(MessageThreadActivity.phoneNumber);

		if (refresh) {
			item.setPage(1);
		} else {
			item.setPage(this.activity.pageIndex);
		}
		// setPages carries the page size, not a page count.
		item.setPages(this.activity.pageSize);
		final ApiResult result = LabiApi.sendPacket(item.toXml(),
				"sync.SmsSess.get", new GetCloudMessageIqProvider());
		if (ApiResult.isError(result)) {
			return -1L;
		}

		final GetCloudMessageResult messageResult = (GetCloudMessageResult) result
				.getPayload();
		final ArrayList<SmsItem> messages = messageResult.getItems();
		// A null or empty item list is treated as the end of the conversation, not as an error.
		if ((messages != null) && (messages.size() > 0)) {
			if (MessageThreadActivity.messageCache == null) {
				MessageThreadActivity.messageCache = new ArrayList<SmsItem>();
			}
			if (this.refresh) {
				// The cache is cleared only after a non-empty page arrives, so a failed or empty
				// refresh keeps the messages already shown.
				MessageThreadActivity.messageCache.clear();
				// Reset to 1 and then incremented below. After a refresh that fetched page 1,
				// pageIndex is 2, so the next footer load asks for page 2.
				activity.pageIndex = 1;
			}
			this.activity.pageIndex += 1;
			for (final SmsItem message : messages) { // 如果有新的则添加进去
				MessageThreadActivity.messageCache.add(message);
			}

			return 0L;
		}
		// An empty page leaves pageIndex unchanged, so the next footer load asks for the same page
		// again.
		return 1L;
	}

	protected void showResult(final Long result) {
		// Calls the base onPostExecute directly, because this method takes its place.
		super.onPostExecute(result);
		if (result.longValue() == -1L) {
			Toast.makeText(this.activity.getApplicationContext(),
					R.string.toast_error_network_connection, Toast.LENGTH_LONG).show();
		} else if (result.longValue() == 1L) {
			// With an empty cache the toast is skipped, so a conversation with no messages shows
			// no message.
			if ((MessageThreadActivity.messageCache != null)
					&& (MessageThreadActivity.messageCache.size() > 0)) {
				Toast.makeText(this.activity.getApplicationContext(),
						R.string.toast_error_no_more_messages, Toast.LENGTH_SHORT).show();
			}
		} else if (result.longValue() == 0L) {
			((ThreadMessageAdapter) this.activity.messageList.getAdapter())
					.notifyDataSetChanged();
		}
		if (this.refresh) {
			this.activity.refreshView.onHeaderRefreshComplete();
			final String lastTime = FormatUtils
					.formatDateMinutes(System.currentTimeMillis());
			// The time label is updated only when the formatter returns text.
			if (!TextUtils.isEmpty(lastTime)) {
				this.activity.refreshView.setLastUpdated(lastTime);
			}
		} else {
			this.activity.refreshView.onFooterRefreshComplete();
		}

	}
	
	
	@Override
	protected Long doInBackground(Boolean... params) {
		return loadMessages(params);
	}

	@Override
	protected void onPostExecute(Long result) {
		showResult(result);		
	}

}
