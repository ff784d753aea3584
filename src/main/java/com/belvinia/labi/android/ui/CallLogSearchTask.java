/*
 * Fetches one page of call-log search results and merges it into the search screen. search runs
 * off the UI thread, sends the keyword as both alias and number, and returns a code: -1 for a
 * failed request, 1 for an empty page, 0 for a page received. onSearchResult acts on that code on
 * the UI thread. It reads and writes the activity's pageIndex, itemCount and results fields, then
 * ends whichever pull-to-refresh indicator started the request.
 */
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

class CallLogSearchTask extends AsyncTask<Boolean, Integer, Long> {

	final CallLogSearchActivity activity;

	boolean isRefresh;

	/**
	 * Page received by search, held until onSearchResult appends it on the UI thread.
	 */
	ArrayList<SyncItem> page;

	CallLogSearchTask(CallLogSearchActivity activity) {
		this.activity = activity;
	}

	protected Long search(Boolean... params) {
		// The first parameter must be a non-null Boolean: true restarts at page 1 and replaces the
		// results, false loads the next page.
		isRefresh = params[0];

		ContactPageItem cpI = new ContactPageItem();
		cpI.setAlias(activity.searchKeyword);
		cpI.setPnum(activity.searchKeyword);
		// On a refresh the page index goes back to 1 before the request is built.
		if (isRefresh) activity.pageIndex = 1;
		cpI.setPage(activity.pageIndex);
		cpI.setPages(activity.pageSize);
		ApiResult r = LabiApi.sendPacket(cpI.toXml(), "sync.Crc.search", new SearchCallLogProvider());

		if (ApiResult.isIqFailure(r)) {
			return -1L;
		}

		SearchCallLogResult results = (SearchCallLogResult) r.getPayload();

		ArrayList<SyncItem> list = results.getItems();

		// The total count is stored before the page is checked, so it is updated even when the
		// page is empty.
		activity.itemCount = results.getCount();
		if (null != list && list.size() > 0) {
			page = list;
			// The page index advances only after a non-empty page, so a failed or empty fetch asks
			// for the same page next time.
			activity.pageIndex++;
		} else {
			return 1L;
		}
		return 0L;
	}

	protected void onSearchResult(Long result) {
		super.onPostExecute(result);
		if (result == -1) {
			Toast.makeText(activity.getApplicationContext(), R.string.connect_failure, Toast.LENGTH_LONG).show();

		} else if (result == 1) {
			if (activity.results != null && activity.results.size() > 0) {
				Toast.makeText(activity.getApplicationContext(), R.string.no_more, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity.getApplicationContext(), R.string.search_for_nothing_hint, Toast.LENGTH_LONG)
						.show();
				activity.finish();
			}
		} else if (result == 0) {
			if (activity.results == null) activity.results = new ArrayList<SyncItem>();
			// A refresh clears the old results before the new page is appended; a load-more
			// appends only.
			if (isRefresh) activity.results.clear();
			for (SyncItem item : page) {
				activity.results.add(item);
			}
			CallLogSearchAdapter adapter = (CallLogSearchAdapter) activity.resultList.getAdapter();
			adapter.notifyDataSetChanged();
			// The title shows the total count from the server, not the number of rows loaded so
			// far.
			activity.titleView.setText(String.format(LaBiApp.getInstance().getString(
					R.string.indicator_search_calllog_info), activity.itemCount));
		}

		// The indicator that is completed matches how the request began: header for refresh,
		// footer for load-more.
		if (isRefresh) {
			activity.refreshView.onHeaderRefreshComplete();
		} else {
			activity.refreshView.onFooterRefreshComplete();
		}
	}

	@Override
	protected Long doInBackground(Boolean... params) {
		return search(params);
	}

	@Override
	protected void onPostExecute(Long result) {
		onSearchResult(result);
	}

}
