/*
 * Loads one page of cloud SMS conversations for the restore list in the background and merges it
 * into the activity on the UI thread. doInBackground builds a "restore_by_name" page request and
 * sends it as "sync.SmsThread.get". onPostExecute then shows a network error or a load-complete
 * toast, or appends the page and refreshes the adapter, and finally ends the pull-to-refresh
 * header or footer animation. An argument of true reloads from page 1; false requests the page at
 * activity.pendingCount.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.R;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.belvinia.labi.android.sync.calllog.DatePageItem;
import com.belvinia.labi.android.sync.sms.GetCloudMessageIqProvider;
import com.belvinia.labi.android.sync.sms.GetCloudMessageResult;
import com.belvinia.labi.android.sync.sms.SmsItem;
import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;

import java.util.ArrayList;

/**
 * 分页异步加载处理
 */
class RestoreSmsLoadTask extends AsyncTask<Boolean, Integer, Long> {

    final RestoreMessageActivity activity;

    RestoreSmsLoadTask(RestoreMessageActivity activity){
        this.activity = activity;
    }

    /**
     * Written in doInBackground and read in onPostExecute. AsyncTask runs these in that order, so
     * the value is set before it is read.
     */
    boolean refresh;

    /**
     * Carries the fetched page from the worker thread to onLoadResult. It is set only when the
     * result code is 0.
     */
    ArrayList<SmsItem> pageItems;

    @Override
    protected Long doInBackground(Boolean... params) {
        return loadMessages(params);
    }

    @Override
    protected void onPostExecute(Long response) {
        onLoadResult(response);
    }

    /**
     * Runs on the worker thread. It returns -1 on an API error, 1 when the page has no items, and
     * 0 when the page's items are kept in pageItems for onLoadResult to append to loadedContacts.
     */
    protected Long loadMessages(Boolean... params) {
        refresh = params[0];

        DatePageItem item = new DatePageItem();
        if (refresh) {
            item.setPage(1);
        } else {
            item.setPage(activity.pendingCount);
        }

        item.setPages(activity.pageSize);
        item.setType("restore_by_name");

        String requestPacket = item.toXml();
        String requestCommand = "sync.SmsThread.get";
        ApiResult result = LabiApi.sendPacket(requestPacket, requestCommand, new GetCloudMessageIqProvider());

        if (ApiResult.isError(result)) {
            return -1L;
        } else {
            GetCloudMessageResult resultPacket = (GetCloudMessageResult) result.getPayload();

            ArrayList<SmsItem> smsItem = resultPacket.getItems();

            if (smsItem == null || smsItem.size() <= 0) {
                if (resultPacket.getCount() == 0) {
                    return 1L;
                } else {
                    return 1L;
                }
            } else {
                pageItems = smsItem;

                return 0L;
            }
        }
    }

    protected void onLoadResult(Long response) {
        super.onPostExecute(response);

        if (response == -1) {
            Toast.makeText(activity.getApplicationContext(), R.string.net_failed, Toast.LENGTH_LONG).show();
        } else if (response == 1) {
            // An empty page shows a toast only when rows are already loaded, so an empty first
            // load shows no message.
            if(activity.loadedContacts != null && activity.loadedContacts.size() > 0){
                Toast.makeText(activity.getApplicationContext(), R.string.device_delete_load_over, Toast.LENGTH_SHORT).show();
            }
        } else if (response == 0) {
            if (activity.loadedContacts == null) {
                activity.loadedContacts = new ArrayList<SmsItem>();
            }

            // A refresh replaces the list and restarts paging: pendingCount becomes 1, then 2
            // below, so the next footer load asks for page 2.
            if (refresh) {
                activity.loadedContacts.clear();
                activity.pendingCount = 1;
            }

            // After each appended page, pendingCount advances by one and so names the next page to
            // request.
            activity.pendingCount++;

            for (SmsItem item2 : pageItems) {
                activity.loadedContacts.add(item2);
            }

            ((RestoreMessageAdapter) activity.listView.getAdapter()).notifyDataSetChanged();
        }

        // The refresh animation ends for every result code, including errors, so the header or
        // footer is not left spinning. A refresh also stamps the current time as the last update.
        if (refresh) {
            activity.refreshView.onHeaderRefreshComplete();
            String date_str = FormatUtils.formatDateMinutes(System.currentTimeMillis());
            if (!TextUtils.isEmpty(date_str)) {
                activity.refreshView.setLastUpdated(date_str);
            }
        } else {
            activity.refreshView.onFooterRefreshComplete();
        }
    }
}
