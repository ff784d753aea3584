/*
 * Handles the results of refresh and move/recycle requests for the recycle screen. arg1 picks the
 * request kind, and msg.obj, cast to Integer, gives the outcome: 1 refreshes the list, 2 shows a
 * failure toast, and other values only stop the progress indicators. Every path ends by
 * re-enabling both the header and the footer of the refresh view.
 */
package com.belvinia.labi.android.ui;

import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.service.BaseMessageHandler;
import com.belvinia.labi.android.utility.FormatUtils;

class GroupRecycleHandler extends BaseMessageHandler {

    final AdvanceGroupRecycleActivity activity;

    GroupRecycleHandler(AdvanceGroupRecycleActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected void onEvent1039(Message msg) {
        // 104 completes the footer refresh and, on success, stamps the last-updated time; 105
        // completes the header refresh and sets no timestamp.
        if (msg.arg1 == 104) {
            activity.refreshView.onFooterRefreshComplete();
            if ((Integer) msg.obj == 1) {
                activity.listAdapter.notifyDataSetChanged();

                String dateString = FormatUtils.formatDateMinutes(System.currentTimeMillis());
                // The timestamp is applied only when formatting returns non-empty text.
                if (!TextUtils.isEmpty(dateString)) {
                    activity.refreshView.setLastUpdated(dateString);
                }
            } else if ((Integer) msg.obj == 2) {
                Toast.makeText(activity, R.string.refresh_failed, Toast.LENGTH_LONG).show();
            }
        } else if (msg.arg1 == 105) {
            activity.refreshView.onHeaderRefreshComplete();
            if ((Integer) msg.obj == 1) {
                activity.listAdapter.notifyDataSetChanged();
            } else if ((Integer) msg.obj == 2) {
                Toast.makeText(activity, R.string.refresh_failed, Toast.LENGTH_LONG).show();
            }
        } else if (msg.arg1 == 106 || msg.arg1 == 107) {
            activity.dismissProgressDialog();

            if ((Integer) msg.obj == 1) {
                // 106 and 107 share their handling and differ only in the success toast.
                if (msg.arg1 == 106) {
                    Toast.makeText(activity, R.string.move_contact, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, R.string.recycle_contact, Toast.LENGTH_LONG).show();
                }

                activity.listAdapter.notifyDataSetChanged();
            } else if ((Integer) msg.obj == 2) {
                Toast.makeText(activity, R.string.move_recycle_contact_fail, Toast.LENGTH_LONG).show();
            }
        } else {
            // Any other arg1 counts as a failure whatever msg.obj holds: the dialog and both
            // refresh indicators stop, and a refresh-failed toast appears.
            activity.dismissProgressDialog();
            activity.refreshView.onHeaderRefreshComplete();
            activity.refreshView.onFooterRefreshComplete();

            Toast.makeText(activity, R.string.refresh_failed, Toast.LENGTH_LONG).show();
        }

        activity.refreshView.setHeaderFooterView(true, true);
    }
}
