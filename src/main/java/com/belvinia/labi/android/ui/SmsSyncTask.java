/*
 * Loads one page of SMS threads from the server in the background and merges it into the message
 * sync screen's static selectedMessages list on the UI thread. doInBackground keeps the returned
 * items in pendingItems and returns a code. onPostExecute applies the items, toggles the bottom
 * bar, shows toasts and ends the pull-to-refresh animation. Paging is tracked by the static
 * syncedCount, which a refresh resets. The Boolean passed to execute is the refresh flag and must
 * be present, as args[0] is read unchecked.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.R;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.belvinia.labi.android.sync.calllog.DatePageItem;
import com.belvinia.labi.android.sync.sms.GetCloudMessageIqProvider;
import com.belvinia.labi.android.sync.sms.GetCloudMessageResult;
import com.belvinia.labi.android.sync.sms.SmsItem;
import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;

import java.util.ArrayList;

class SmsSyncTask extends AsyncTask<Boolean, Integer, Long> {
    final LaBiMessageSyncActivity activity;

    /**
     * Set in the background step and read in onPostExecute; AsyncTask orders the two, so the UI
     * thread sees the value.
     */
    boolean refresh;

    // Items of the last non-empty page, added to selectedMessages on the UI thread.
    ArrayList<SmsItem> pendingItems;

    SmsSyncTask(final LaBiMessageSyncActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Returns -1 on an API error, 0 when items arrived and were kept for storing, and 1 when the page held
     * no items, whatever the reported count.
     */
    protected Long syncSms(Boolean... args) {
        refresh = args[0];
        final DatePageItem pageItem = new DatePageItem();
        if (refresh) {
            pageItem.setPage(1);
        } else {
            // A load-more requests page syncedCount, which after each successful load points at
            // the next page to fetch.
            pageItem.setPage(LaBiMessageSyncActivity.syncedCount);
        }
        pageItem.setPages(activity.searchLimit);
        ApiResult result = LabiApi.sendPacket(pageItem.toXml(),
                "sync.SmsThread.get", new GetCloudMessageIqProvider());
        if (ApiResult.isError(result)) {
            return -1L;
        } else {
            final GetCloudMessageResult smsResult = (GetCloudMessageResult) result.getPayload();
            final ArrayList<SmsItem> items = smsResult.getItems();
            if (items != null && items.size() > 0) {
                pendingItems = items;
                return 0L;
            } else if (smsResult.getCount() == 0) {
                return 1L;
            } else {
                return 1L;
            }
        }
    }

    protected void showSyncResult(final Long result) {
        super.onPostExecute(result);
        if (result == -1) {
            Toast.makeText(activity.getApplicationContext(), R.string.mail_net_error, Toast.LENGTH_LONG).show();
        } else if (result == 1L) {
            if (LaBiMessageSyncActivity.selectedMessages != null && LaBiMessageSyncActivity.selectedMessages.size() > 0) {
                Toast.makeText(activity.getApplicationContext(), R.string.all_synced, Toast.LENGTH_SHORT).show();
            }
            // The bottom bar is shown only when no page has been counted and the list exists but
            // is empty; otherwise it is hidden.
            if (LaBiMessageSyncActivity.syncedCount == 0 && LaBiMessageSyncActivity.selectedMessages != null && LaBiMessageSyncActivity.selectedMessages.size() == 0) {
                activity.bottomBar.setVisibility(View.VISIBLE);
            } else {
                activity.bottomBar.setVisibility(View.GONE);
            }
        } else if (result == 0L) {
            if (LaBiMessageSyncActivity.selectedMessages == null) {
                LaBiMessageSyncActivity.selectedMessages = new ArrayList<SmsItem>();
            }
            // A refresh drops old rows and sets syncedCount to 1, so the increment below leaves it
            // at 2 after page 1 arrives.
            if (refresh) {
                LaBiMessageSyncActivity.selectedMessages.clear();
                LaBiMessageSyncActivity.syncedCount = 1;
            }

            // Without a refresh, each non-empty page advances syncedCount by one and its items are
            // appended.
            LaBiMessageSyncActivity.syncedCount++;
            for (final SmsItem item : pendingItems) {
                LaBiMessageSyncActivity.selectedMessages.add(item);
            }
            ((SmsListAdapter) activity.messageList.getAdapter()).notifyDataSetChanged();
        }
        // A refresh ends the header and stamps a last-updated time, while a load-more only ends
        // the footer, whatever the result code.
        if (refresh) {
            activity.pullRefreshView.onHeaderRefreshComplete();
            final String lastUpdatedInfo = FormatUtils.formatDateMinutes(System.currentTimeMillis());
            if (!TextUtils.isEmpty(lastUpdatedInfo)) {
                activity.pullRefreshView.setLastUpdated(lastUpdatedInfo);
            }
        } else {
            activity.pullRefreshView.onFooterRefreshComplete();
        }
    }

    @Override
    protected Long doInBackground(Boolean... msgs) {
        return syncSms(msgs);
    }

    @Override
    protected void onPostExecute(Long result) {
        showSyncResult(result);
    }
}
