/*
 * Handles event 1039 for the pending-invitation screen. It always dismisses the progress dialog
 * and ends the header refresh first, then branches on arg1 for the operation and on obj for the
 * outcome. For arg1 -1 and -111, obj 1 refreshes the adapter and the last-updated label, obj 2
 * reports failure, and other values are ignored. For arg1 103 and 12, any obj but 1 counts as
 * failure. Any other arg1 gets only the first two steps.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.service.BaseMessageHandler;
import com.belvinia.labi.android.team.TeamManager;
import com.belvinia.labi.android.utility.FormatUtils;

class ToBeConfirmedMessageHandler extends BaseMessageHandler {
    final ToBeConfirmedActivity activity;

    ToBeConfirmedMessageHandler(ToBeConfirmedActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onEvent1039(Message message) {
        activity.dismissProgressDialog();
        activity.refreshView.onHeaderRefreshComplete();
        if (message.arg1 == -1) {
            if (((Integer) message.obj).intValue() == 1) {
                activity.adapter.notifyDataSetChanged();
                // The label is replaced only when formatting yields text, so an empty string keeps
                // the old label.
                String lastUpdated = FormatUtils.formatDateMinutes(System.currentTimeMillis());
                if (!TextUtils.isEmpty(lastUpdated))
                    activity.refreshView.setLastUpdated(lastUpdated);
            } else
                    if (((Integer) message.obj).intValue() == 2) {
                        // This is just arg2. Code 555 removes the group from the team manager's
                        // list and sends it message (1, 0), then finishes the screen. The return
                        // skips the retry toast that every other failure code shows.
                        if (Integer.valueOf(message.arg2).intValue() == 555) {
                            Toast.makeText(activity, R.string.group_no_longer_exists, Toast.LENGTH_LONG).show();
                            TeamManager.getInstance().getTeams().remove(activity.getGroup());
                            TeamManager.getInstance().sendMessage(1, 0);
                            activity.finish();
                            return;
                        }
                        Toast.makeText(activity, R.string.operation_failed_retry, Toast.LENGTH_LONG).show();
                    }
        } else {
            if (message.arg1 == -111) {
                // -111 also ends the footer refresh, which the -1 branch leaves alone.
                activity.refreshView.onFooterRefreshComplete();
                if (((Integer) message.obj).intValue() == 1) {
                    activity.adapter.notifyDataSetChanged();
                    String lastUpdated = FormatUtils.formatDateMinutes(System.currentTimeMillis());
                    if (!TextUtils.isEmpty(lastUpdated))
                        activity.refreshView.setLastUpdated(lastUpdated);
                    // On a successful -111, arg2 -2 adds a no-more-items toast after the list and
                    // label are updated.
                    if (message.arg2 == -2) {
                        Toast.makeText(activity, R.string.no_more_items, Toast.LENGTH_LONG).show();
                    }
                } else
                        if (((Integer) message.obj).intValue() == 2) {
                            // The same 555 handling as the -1 branch, so the group is removed and
                            // the screen closes without the retry toast.
                            if (Integer.valueOf(message.arg2).intValue() == 555) {
                                Toast.makeText(activity, R.string.group_no_longer_exists, Toast.LENGTH_LONG).show();
                                TeamManager.getInstance().getTeams().remove(activity.getGroup());
                                TeamManager.getInstance().sendMessage(1, 0);
                                activity.finish();
                                return;
                            }
                            Toast.makeText(activity, R.string.operation_failed_retry, Toast.LENGTH_LONG).show();
                        }
            } else
                    if (message.arg1 == 103) {
                        // Success opens InviteOverActivity with a fresh intent, and this screen is
                        // not finished.
                        if (((Integer) message.obj).intValue() == 1) {
                            Intent intent = new Intent();
                            intent.setClass(activity, InviteOverActivity.class);
                            activity.startActivity(intent);
                        } else {
                            Toast.makeText(activity, R.string.invitation_handle_failed, Toast.LENGTH_LONG).show();
                        }
                    } else
                            if (message.arg1 == 12) {
                                // Success refreshes the list and confirms with a toast, while any
                                // other obj shows only the failure toast.
                                if (((Integer) message.obj).intValue() == 1) {
                                    activity.adapter.notifyDataSetChanged();
                                    Toast.makeText(activity, R.string.invitation_handled, Toast.LENGTH_LONG).show();
                                } else
                                        Toast.makeText(activity, R.string.invitation_handle_failed, Toast.LENGTH_LONG).show();
                            }
        }
    }
}
