/*
 * Runs a paged message search in the background and merges the results into
 * MessageSearchActivity's static loadedSpans list. searchMessages keeps the fetched page in
 * pageLogs and returns -1 on error, 0 when results arrived, 1 on an empty page. showResult runs on
 * the UI thread. It puts the total count in the title, applies the page to the list, and closes
 * the refresh indicator.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.R;
import android.os.AsyncTask;
import android.widget.Toast;

import com.belvinia.labi.android.sync.calllog.ContactPageItem;
import com.belvinia.labi.android.sync.sms.GetCloudMessageIqProvider;
import com.belvinia.labi.android.sync.sms.GetCloudMessageResult;
import com.belvinia.labi.android.sync.sms.SmsItem;
import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;

import java.util.ArrayList;

class SearchMessagesTask extends AsyncTask<Boolean, Void, Long> {

	boolean refresh;
	ArrayList<SmsItem> pageLogs;
	final MessageSearchActivity activity;

	SearchMessagesTask(MessageSearchActivity messageSearchActivity) {
		this.activity = messageSearchActivity;
	}

	/**
	 * params[0] true means start again from page 1 and replace the list.
	 */
	protected Long searchMessages(Boolean... params) {
		this.refresh = params[0];
		final ContactPageItem item = new ContactPageItem();
		// The same keyword is sent as the number, the alias and the content.
		item.setPnum(this.activity.searchKeyword);
		item.setAlias(this.activity.searchKeyword);
		item.setCont(this.activity.searchKeyword);
		// A refresh resets only the page number here; the list itself is cleared later, in
		// showResult, once results are in.
		if (this.refresh)
			this.activity.pageIndex = 1;
		item.setPage(this.activity.pageIndex);
		item.setPages(this.activity.pageSize);

		final ApiResult result = LabiApi.sendPacket(item.toXml(),
				"sync.Sms.search", new GetCloudMessageIqProvider());
		if (ApiResult.isError(result))
			return Long.valueOf(-1L);

		final GetCloudMessageResult messageResult = (GetCloudMessageResult) result
				.getPayload();
		final ArrayList<SmsItem> logs = messageResult.getItems();
		// The total is stored before the items are checked, so the title shows the server's count
		// even when the page is empty.
		this.activity.itemCount = messageResult.getCount();

		if ((logs != null) && (logs.size() > 0)) {
			// Kept for showResult, which adds the page to loadedSpans on the UI thread.
			this.pageLogs = logs;
			// Example: a refresh sends page 1 and leaves pageIndex at 2 for the next footer load;
			// an empty page leaves it unchanged.
			this.activity.pageIndex += 1;

			return Long.valueOf(0L);
		}

		return Long.valueOf(1L);
	}

	protected void showResult(Long result) {
		super.onPostExecute(result);
		// The title is set for every result code, including errors, using whatever itemCount
		// holds.
		activity.getSupportActionBar().setTitle(
				String.format(LaBiApp.getInstance().getString(
						R.string.searched_messages), activity.itemCount));

		if (result.longValue() == -1L) {
			Toast.makeText(this.activity.getApplicationContext(),
					R.string.toast_error_network_connection, Toast.LENGTH_LONG).show();
		} else if (result.longValue() == 0L) {
			if (MessageSearchActivity.loadedSpans == null)
				MessageSearchActivity.loadedSpans = new ArrayList<SmsItem>();
			// Old hits are cleared only when a refresh actually brought new ones.
			if (this.refresh)
				MessageSearchActivity.loadedSpans.clear();

			for (final SmsItem log : this.pageLogs)
				MessageSearchActivity.loadedSpans.add(log);
			((MessageSearchAdapter) this.activity.listView.getAdapter())
					.notifyDataSetChanged();
		} else if (result.longValue() == 1L) {
			// An empty page after earlier hits means the end was reached. An empty page with
			// nothing loaded, or with a null list, means the search found nothing, so the screen
			// closes.
			if ((MessageSearchActivity.loadedSpans != null)
					&& (MessageSearchActivity.loadedSpans.size() > 0))
				Toast.makeText(this.activity.getApplicationContext(),
						R.string.toast_error_no_more_messages, Toast.LENGTH_SHORT).show();
			else {
				Toast.makeText(this.activity.getApplicationContext(),
						R.string.toast_error_of_no_messages, Toast.LENGTH_LONG).show();
				this.activity.finish();
			}
		}

		if (this.refresh)
			this.activity.refreshView.onHeaderRefreshComplete();
		else
			this.activity.refreshView.onFooterRefreshComplete();
	}

	@Override
	protected Long doInBackground(Boolean... params) {
		return this.searchMessages(params);
	}

	@Override
	protected void onPostExecute(Long result) {
		this.showResult(result);
	}
}
