/*
 * Fetches one page of call-log entries from the cloud off the main thread and merges it into the
 * activity's shared static list. doInBackground sends the page request and only stores the items
 * in a field. It returns -1 for a failed request, 1 for an empty page and 0 for new items.
 * onPostExecute then applies that code to the list, the adapter, the loading view and the
 * pull-to-refresh header or footer. LaBiCalllogSyncActivity.pendingCount holds the page to ask for
 * on the next load-more.
 */
package com.belvinia.labi.android.ui;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.sync.calllog.CloudCallLogProvider;
import com.belvinia.labi.android.sync.calllog.CloudCallLogResult;
import com.belvinia.labi.android.sync.calllog.DatePageItem;
import com.belvinia.labi.android.sync.calllog.SyncItem;
import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;

import java.util.ArrayList;

class GetCloudCalllogTask extends AsyncTask<Boolean, Void, Long> {
    final LaBiCalllogSyncActivity activity;
    boolean refresh;
    private ArrayList<SyncItem> fetched;

    GetCloudCalllogTask(LaBiCalllogSyncActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Long doInBackground(Boolean... params) {
        // params[0] is true for a refresh, which restarts at page 1, and false for loading the
        // next page.
        refresh = params[0];
        DatePageItem pageItem = new DatePageItem();
        pageItem.setDateFlag(4096);// 0x1000
        if (refresh) {
            pageItem.setPage(1);
        } else {
            pageItem.setPage(LaBiCalllogSyncActivity.pendingCount);
        }
        pageItem.setPages(activity.pageCount);
        ApiResult result = LabiApi.sendPacket(pageItem.toXml(),
                "sync.CrcThread.get", new CloudCallLogProvider());
        if (ApiResult.isIqFailure(result)) {
            return -1L;
        }
        CloudCallLogResult cloudCallLogResult = (CloudCallLogResult) result
                .getPayload();
        ArrayList<SyncItem> syncItems = cloudCallLogResult.getItems();
        // A zero and a non-zero server count both map to 1, so an empty page is treated the same
        // either way.
        if (syncItems == null || syncItems.size() <= 0) {
            if (cloudCallLogResult.getCount() == 0) {
                return 1L;
            } else {
                return 1L;
            }
        }
        // Items are only kept here, and the shared list changes in onPostExecute, so the adapter
        // never sees it change off the UI thread.
        fetched = syncItems;
        return 0L;
    }

    @Override
    protected void onPostExecute(Long result) {
        super.onPostExecute(result);
        LogUtils.logInfo("LaBiCalllogSyncActivity", "GetCloudCalllogTask result :"
                + result);
        if (result == -1) {
            // 网络连接错误
            Toast.makeText(
                    activity.getApplicationContext(),
                    R.string.calllog_refresh_network_error,
                    Toast.LENGTH_LONG).show();
        } else if (result == 1) {
            // 没有更多数据
            if (refresh && LaBiCalllogSyncActivity.items != null) {
                // A refresh that finds no data empties the list so stale rows disappear.
                LaBiCalllogSyncActivity.items.clear();
                CalllogAdapter emptyAdapter = (CalllogAdapter) activity.listView.getAdapter();
                if (emptyAdapter != null) {
                    emptyAdapter.notifyDataSetChanged();
                }
            }
            // The no-more-data toast shows only while rows remain, which cannot happen right after
            // a refresh has cleared the list.
            if (LaBiCalllogSyncActivity.items != null && LaBiCalllogSyncActivity.items.size() > 0) {
                Toast.makeText(activity.getApplicationContext(),
                        R.string.contact_history_no_more_date, Toast.LENGTH_SHORT).show();
            }
            // The loading view stays visible only when the page counter is still 0 and the list
            // exists but is empty.
            if (LaBiCalllogSyncActivity.pendingCount == 0 && LaBiCalllogSyncActivity.items != null
                    && LaBiCalllogSyncActivity.items.size() == 0) {
                activity.loadingLayout.setVisibility(View.VISIBLE);
            } else {
                activity.loadingLayout.setVisibility(View.GONE);
            }
        } else if (result == 0) {
            if (LaBiCalllogSyncActivity.items == null) {
                LaBiCalllogSyncActivity.items = new ArrayList<SyncItem>();
            }
            // A refresh sets the counter to 1 and the increment below makes it 2, so the next
            // load-more asks for page 2. Each further success adds one, so 2 becomes 3.
            if (refresh) {
                LaBiCalllogSyncActivity.items.clear();
                LaBiCalllogSyncActivity.pendingCount = 1;
            }
            LaBiCalllogSyncActivity.pendingCount += 1;
            for (SyncItem syncItem : fetched) {
                LaBiCalllogSyncActivity.items.add(syncItem);
            }
            // 刷新UI
            CalllogAdapter calllogAdapter = (CalllogAdapter) activity.listView
                    .getAdapter();
            calllogAdapter.notifyDataSetChanged();
        }
        // Whatever the result, the header or footer spinner that started this task is stopped.
        if (refresh) {
            activity.pullRefreshView.onHeaderRefreshComplete();
            String labelString = FormatUtils
                    .formatDateMinutes(System.currentTimeMillis());
            if (!TextUtils.isEmpty(labelString)) {
                activity.pullRefreshView.setLastUpdated(labelString);
            }
        } else {
            activity.pullRefreshView.onFooterRefreshComplete();
        }
    }
}
