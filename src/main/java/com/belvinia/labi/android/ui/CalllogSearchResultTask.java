package com.belvinia.labi.android.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.sync.calllog.ContactPageItem;
import com.belvinia.labi.android.sync.calllog.SearchCallLogProvider;
import com.belvinia.labi.android.sync.calllog.SearchCallLogResult;
import com.belvinia.labi.android.sync.calllog.SyncItem;
import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;

import java.util.ArrayList;

/**
 * Fetches one page of cloud call logs for each of the activity's numbers, as CallLogSearchTask
 * does for a keyword. True starts over at page 1 and replaces the list; false appends the next
 * page.
 */
class CalllogSearchResultTask extends AsyncTask<Boolean, Integer, Long> {

	final CalllogSearchResultActivity activity;

	boolean isRefresh;

	ArrayList<SyncItem> pageItems;

	CalllogSearchResultTask(CalllogSearchResultActivity activity) {
		this.activity = activity;
	}

	/**
	 * Returns -1 when a request failed, 1 when no number had items on this page, 0 when items
	 * were added.
	 */
	@Override
	protected Long doInBackground(Boolean... params) {
		isRefresh = params[0];
		if (activity.numbers == null) {
			return 1L;
		}
		if (isRefresh) activity.pageIndex = 1;

		ArrayList<SyncItem> found = new ArrayList<SyncItem>();
		int count = 0;
		for (Object number : activity.numbers) {
			ContactPageItem cpI = new ContactPageItem();
			cpI.setPnum((String) number);
			cpI.setPage(activity.pageIndex);
			cpI.setPages(activity.pageSize);
			ApiResult r = LabiApi.sendPacket(cpI.toXml(), "sync.Crc.search", new SearchCallLogProvider());
			if (ApiResult.isIqFailure(r)) {
				return -1L;
			}
			SearchCallLogResult results = (SearchCallLogResult) r.getPayload();
			count += results.getCount();
			if (results.getItems() != null) {
				found.addAll(results.getItems());
			}
		}

		activity.itemCount = count;
		if (found.size() == 0) {
			return 1L;
		}
		pageItems = found;
		activity.pageIndex++;
		return 0L;
	}

	@Override
	protected void onPostExecute(Long result) {
		if (result == -1) {
			Toast.makeText(activity.getApplicationContext(), R.string.connect_failure, Toast.LENGTH_LONG).show();
		} else if (result == 1) {
			if (activity.results != null && activity.results.size() > 0) {
				Toast.makeText(activity.getApplicationContext(), R.string.no_more, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity.getApplicationContext(), R.string.search_for_nothing_hint, Toast.LENGTH_LONG)
						.show();
			}
		} else {
			if (activity.results == null) activity.results = new ArrayList<SyncItem>();
			if (isRefresh) activity.results.clear();
			activity.results.addAll(pageItems);
			((CallLogSearchAdapter) activity.resultList.getAdapter()).notifyDataSetChanged();
			activity.titleView.setText(String.format(LaBiApp.getInstance().getString(
					R.string.indicator_search_calllog_info), activity.itemCount));
		}

		if (isRefresh) {
			activity.refreshView.onHeaderRefreshComplete();
		} else {
			activity.refreshView.onFooterRefreshComplete();
		}
	}
}
