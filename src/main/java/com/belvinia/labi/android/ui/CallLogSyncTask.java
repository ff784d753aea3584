/*
 * Fetches one page of call-log sessions on a background thread and merges it into the activity's
 * list on the UI thread. doInBackground returns an outcome code: -1 for an API error, 0 when items
 * were found (they are kept in loadedItems), and 1 for an empty page. onPostExecute branches on
 * that code, updates pageNumber, results and the adapter, and then ends the matching
 * pull-to-refresh header or footer. The activity's title, pageNumber, pageSize, results, listView
 * and refreshView are shared state that this task reads and writes.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.R;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.belvinia.labi.android.sync.calllog.CallLogQueryResult;
import com.belvinia.labi.android.sync.calllog.CallLogResponseParser;
import com.belvinia.labi.android.sync.calllog.PnumPageItem;
import com.belvinia.labi.android.sync.calllog.SyncItem;
import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;

import java.util.ArrayList;

/**
 * Loads one page of call log sessions for activity.title (the thread's number) and appends them to activity.results.
 * params[0] true means a refresh from page 1.
 */
class CallLogSyncTask extends AsyncTask<Boolean, Integer, Long> {
    final CallLogThreadActivity activity;
    private boolean isRefresh;
    private ArrayList<SyncItem> loadedItems;

    CallLogSyncTask(CallLogThreadActivity activity) {
        this.activity = activity;
    }

    protected Long doInBackground(Boolean[] params) {
        PnumPageItem pnumPageItem = new PnumPageItem();

        // Kept in a field because onPostExecute needs it to decide whether to reset the list and
        // which refresh indicator to close.
        isRefresh = params[0].booleanValue();

        pnumPageItem.setPnum(activity.title);
        if (isRefresh) {
            pnumPageItem.setPage(1);
        } else {
            pnumPageItem.setPage(activity.pageNumber);
        }
        pnumPageItem.setPages(activity.pageSize);

        // Sends the XML request under the sync.CrcSess.get method, and the parser turns the reply
        // into a CallLogQueryResult payload.
        ApiResult result = LabiApi.sendPacket(pnumPageItem.toXml(), "sync.CrcSess.get",
                new CallLogResponseParser());

        if (ApiResult.isError(result)) {
            return -1L;
        } else {
            CallLogQueryResult results = (CallLogQueryResult) result.getPayload();
            ArrayList<SyncItem> syncItems = results.getItems();

            // A null or empty list counts as no more data, so loadedItems stays null and
            // onPostExecute never iterates it.
            if (syncItems != null && syncItems.size() > 0) {
                loadedItems = syncItems;
                return 0L;
            } else {
                return 1L;
            }
        }
    }

    @Override
    protected void onPostExecute(Long result) {
        super.onPostExecute(result);

        LogUtils.logInfo("CallLogThreadActivity", "result:" + result);

        if (result == -1) {  //有错误
            Toast.makeText(activity.getApplicationContext(), R.string.contact_category_error, Toast.LENGTH_LONG)
                    .show();
        } else if (result == 1) { //没有更多
            // A refresh that finds nothing empties the list and resets pageNumber, so the next
            // footer load starts again from the first page.
            if (isRefresh) {
                activity.pageNumber = 1;
                if (activity.results != null) {
                    activity.results.clear();
                    ((CallLogThreadAdapter) activity.listView.getAdapter()).notifyDataSetChanged();
                }
            }
            // The toast appears only when rows are already shown, so an empty list gets no
            // message.
            if (activity.results != null && activity.results.size() > 0) {
                Toast.makeText(activity.getApplicationContext(), R.string.app_no_more, Toast.LENGTH_SHORT).show();
            }
        } else if (result == 0) { //有数据
            if (activity.results == null) {
                activity.results = new ArrayList<SyncItem>();
            }
            // A refresh discards earlier pages before the new first page is appended.
            if (isRefresh) {
                activity.results.clear();
                activity.pageNumber = 1;
            }

            // pageNumber now names the next page to request. For example, after a refresh it goes
            // from 1 to 2, so the following footer load asks for page 2.
            activity.pageNumber++;

            for (SyncItem syncItem : loadedItems) {
                activity.results.add(syncItem);
            }

            CallLogThreadAdapter calllogThreadAdapter = (CallLogThreadAdapter) activity.listView.getAdapter();
            calllogThreadAdapter.notifyDataSetChanged();
        }

        // Exactly one indicator is closed, matching how this load was started. This runs on error
        // too, so the spinner always stops.
        if (isRefresh) {
            activity.refreshView.onHeaderRefreshComplete();
            final String lastUpdated = FormatUtils.formatDateMinutes(System.currentTimeMillis());
            if (!TextUtils.isEmpty(lastUpdated)) {
                activity.refreshView.setLastUpdated(lastUpdated);
            }
        } else {
            activity.refreshView.onFooterRefreshComplete();
        }
    }

}
