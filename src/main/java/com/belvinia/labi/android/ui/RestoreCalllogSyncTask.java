/*
 * Loads one page of cloud call-log records in the background and merges it into the activity's
 * callLogs on the main thread. doInBackground builds a DatePageItem request, either for page 1 on
 * a pull-down refresh or for the activity's current page on load-more. It sends the request
 * through LabiApi and maps the reply to a status code. onPostExecute then shows a toast or appends
 * the rows, and ends the matching header or footer refresh on refreshView. The refreshHeader and
 * loadedItems fields carry the request kind and the fetched rows between the two phases.
 */
package com.belvinia.labi.android.ui;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.sync.calllog.CloudCallLogProvider;
import com.belvinia.labi.android.sync.calllog.CloudCallLogResult;
import com.belvinia.labi.android.sync.calllog.DatePageItem;
import com.belvinia.labi.android.sync.calllog.SyncItem;
import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;

import java.util.ArrayList;

class RestoreCalllogSyncTask extends AsyncTask<Boolean, Integer, Long> {

    boolean refreshHeader;
    ArrayList<SyncItem> loadedItems;
    final RestoreCalllogActivity activity;

    RestoreCalllogSyncTask(final RestoreCalllogActivity activity) {
        this.activity = activity;
    }

    protected Long syncCallLogs(Boolean... params) {

        // params[0] is required: true means refresh from the top, false means fetch the next page.
        refreshHeader = params[0];

        long ret = 0;
        DatePageItem datePageItem = new DatePageItem();
        datePageItem.setDateFlag(4096);

        if (refreshHeader) {
            datePageItem.setPage(1);
        } else {
            datePageItem.setPage(activity.page);
        }

        // The page size is taken from the activity on every request.
        datePageItem.setPages(activity.pageSize);

        // Returns -1 on an API error, 1 when the page has no items, and 0 when rows arrived to be added.
        ApiResult result = LabiApi.sendPacket(datePageItem.toXml(), "sync.CrcThread.get", new CloudCallLogProvider());
        if (ApiResult.isError(result)) {
            ret = -1;
        } else {
            CloudCallLogResult calllog = (CloudCallLogResult) result.getPayload();
            ArrayList<SyncItem> items = calllog.getItems();
            if (items != null && items.size() > 0) {
                loadedItems = items;
            } else {
                // Every empty reply yields 1, whatever the server's count, and loadedItems is not
                // set in that case.
                ret = calllog.getCount() == 0 ? 1 : 1;
            }
        }

        return ret;
    }

    /**
     * Runs on the main thread, so it may change the activity's list and views.
     */
    protected void onSyncResult(Long result) {
        super.onPostExecute(result);
        if (result == -1) {
            Toast.makeText(activity.getApplicationContext(), R.string.operation_failed_retry, Toast.LENGTH_LONG).show();
        } else if (result == 1) {
            // finish loading
            if (activity.callLogs != null && activity.callLogs.size() > 0) {
                Toast.makeText(activity.getApplicationContext(), R.string.no_more_items, Toast.LENGTH_SHORT).show();
            }
        } else if (result == 0) {
            if (activity.callLogs == null) {
                activity.callLogs = new ArrayList<SyncItem>();
            }

            if (refreshHeader) {
                // A refresh drops the old rows and sets page to 1 before the increment below, so
                // page ends at 2; e.g. a refresh while on page 5 leaves page 2 for the next
                // load-more.
                activity.callLogs.clear();
                activity.page = 1;
            }

            // load more
            activity.page++;

            // New rows are appended after the existing ones, in the order the server sent them.
            for (SyncItem item : loadedItems) {
                activity.callLogs.add(item);
            }
            ((CalllogListAdapter) activity.listView.getAdapter()).notifyDataSetChanged();
        }

        // Reached for every status, including errors, so the refresh indicator ends even when the
        // request fails.
        if (refreshHeader) {
            // header
            activity.refreshView.onHeaderRefreshComplete();
            // Only a non-empty formatted time replaces the last-updated label.
            String label = FormatUtils.formatDateMinutes(System.currentTimeMillis());
            if (!TextUtils.isEmpty(label)) {
                activity.refreshView.setLastUpdated(label);
            }
        } else {
            // footer
            activity.refreshView.onFooterRefreshComplete();
        }

    }

    @Override
    protected Long doInBackground(Boolean... params) {
        return syncCallLogs(params);
    }

    @Override
    protected void onPostExecute(Long result) {
        onSyncResult(result);
    }
}
