/*
 * Handles replies for the member invite screen through two event hooks, each switching on msg.arg1
 * with msg.obj read as an Integer status. Codes 1105 and 1104 load the first and next page of one
 * list, and 1108 and 1109 the first and next page of the group apply list. Each ends the matching
 * header or footer refresh, refreshes memberAdapter on status 1 and toasts a network error on
 * status 2. onEvent1039 also handles 100, an exit-group result, and 103, the invite result, which
 * either reports failures or moves on to InviteOverActivity. Unknown codes end both refresh states
 * with an error toast.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.service.BaseMessageHandler;
import com.belvinia.labi.android.sync.contact.ContactField;
import com.belvinia.labi.android.utility.FormatUtils;

import java.util.ArrayList;

class InvitesMemberResponseHandler extends BaseMessageHandler {
    final InvitesMemberActivity activity;

    InvitesMemberResponseHandler(InvitesMemberActivity activity) {
        this.activity = activity;
    }

    /**
     * Progress is dismissed first for every code, so the later dismissProgress calls in some
     * branches repeat it.
     */
    @Override
    protected void onEvent1039(Message msg) {
        activity.dismissProgress();
        // Each page branch sets tabIndex whatever the status: 1 for 1105 and 1104, 2 for 1108 and
        // 1109.
        if (msg.arg1 == 1105) {
            // 获取第一页数据
            activity.tabIndex = 1;
            activity.pullRefreshView.onHeaderRefreshComplete();
            // Status 1 refreshes the list and stamps the update time, and status 2 toasts a
            // network error; any other status only ends the header refresh.
            int success = (Integer) msg.obj;
            if (success == 1) {
                activity.memberAdapter.notifyDataSetChanged();
                // The stamp is the device's current time, formatted to minutes, taken when the
                // reply is handled rather than read from the reply.
                String updateTime = FormatUtils
                        .formatDateMinutes(System.currentTimeMillis());
                if (!TextUtils.isEmpty(updateTime)) {
                    activity.pullRefreshView.setLastUpdated(updateTime);
                }
            } else if (success == 2) {
                Toast.makeText(activity,
                        R.string.contacts_net_error,
                        Toast.LENGTH_LONG).show();
            }
        } else if (msg.arg1 == 1104) {
            // 获取下一页数据
            activity.tabIndex = 1;
            // Next-page replies end the footer refresh instead of the header and leave the
            // last-updated text unchanged.
            activity.pullRefreshView.onFooterRefreshComplete();
            int success = (Integer) msg.obj;
            if (success == 1) {
                activity.memberAdapter.notifyDataSetChanged();
            } else if (success == 2) {
                Toast.makeText(activity,
                        R.string.contacts_net_error,
                        Toast.LENGTH_LONG).show();
            }
        } else if (msg.arg1 == 1108) {
            // 获取申请加入群组的列表
            activity.dismissProgress();
            // On status 1, apply-list replies here only refresh the adapter, without a time stamp.
            activity.tabIndex = 2;
            activity.pullRefreshView.onHeaderRefreshComplete();
            int success = (Integer) msg.obj;
            if (success == 1) {
                activity.memberAdapter.notifyDataSetChanged();
            } else if (success == 2) {
                Toast.makeText(activity,
                        R.string.contacts_net_error,
                        Toast.LENGTH_LONG).show();
            }
        } else if (msg.arg1 == 1109) {
            // 获取下一页申请加入群组的列表
            activity.dismissProgress();
            activity.tabIndex = 2;
            activity.pullRefreshView.onFooterRefreshComplete();
            int success = (Integer) msg.obj;
            if (success == 1) {
                activity.memberAdapter.notifyDataSetChanged();
            } else if (success == 2) {
                Toast.makeText(activity,
                        R.string.contacts_net_error,
                        Toast.LENGTH_LONG).show();
            }
        } else if (msg.arg1 == 100) {
            // Any status other than 1 gives the generic load_data_tip toast.
            int success = (Integer) msg.obj;
            if (success == 1) {
                Toast.makeText(activity, R.string.exit_group_success,
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, R.string.load_data_tip,
                        Toast.LENGTH_LONG).show();
            }
        } else if (msg.arg1 == 103) {

            int success = (Integer) msg.obj;
            if (success == 1) {
                String[] groupGuids = new String[InvitesMemberActivity.pendingMembers
                        .size()];
                // Collects the value of each entry not marked "false", each followed by a comma;
                // values a and b plus a failed c give "a,b,".
                activity.builderBuffer = new StringBuffer();

                // Only a category equal to "false" counts as failed; any other category, not just
                // "true", is treated as sent.
                int failedCount = 0;
                // Reads the static pendingMembers set by InvitesMemberConfirmListener, so that
                // list must stay the same between the confirm and this reply.
                for (ContactField field : (ArrayList<ContactField>) InvitesMemberActivity.pendingMembers) {

                    if (field.getCategory().equals("false")) {
                        failedCount++;
                    } else {
                        activity.builderBuffer.append(field.getValue()).append(",");
                    }
                }
                // Any failure shows the unsynced dialog with the full list and the failure count,
                // and the activity stays on this screen.
                if (failedCount > 0) {
                    // 弹出错误提示框
                    activity.showUnsyncedDialog(InvitesMemberActivity.pendingMembers,
                            failedCount);
                } else {
                    // On full success, InviteOverActivity starts with the group guid as
                    // advanceGroupGuid and the comma list as okNumberStrings. finish only
                    // schedules closing, so the start and the toast still run.
                    activity.finish();
                    Intent intent = new Intent();
                    intent.putExtra("advanceGroupGuid",
                            activity.guid);
                    intent.setClass(activity, com.belvinia.labi.android.ui.InviteOverActivity.class);
                    intent.putExtra("okNumberStrings",
                            activity.builderBuffer.toString());
                    activity.startActivity(intent);
                    Toast.makeText(activity,
                            R.string.invite_member_net_success,
                            Toast.LENGTH_LONG).show();
                }

            } else {
                // On failure the invite-error toast shows first; arg2 610 then opens the menu
                // dialog, and any other arg2 adds a second, generic toast.
                Toast.makeText(activity, R.string.invite_member_net_error,
                        Toast.LENGTH_LONG).show();
                if (msg.arg2 == 610) {
                    activity.showMenuDialog();
                } else {
                    Toast.makeText(activity,
                            R.string.load_data_tip, Toast.LENGTH_LONG).show();
                }
            }

        } else {
            // 请求失败
            activity.dismissProgress();
            // Unknown codes end both header and footer refresh, so neither stays open.
            activity.pullRefreshView.onHeaderRefreshComplete();
            activity.pullRefreshView.onFooterRefreshComplete();
            Toast.makeText(activity,
                    R.string.contacts_net_error,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Mirrors the page handling of onEvent1039 but adds end-of-list toasts when a successful reply
     * carries arg2 -2. It has no branch for 100 or 103, so those fall to the unknown-code path.
     */
    @Override
    protected void onEvent1040(Message msg) {
        activity.dismissProgress();
        if (msg.arg1 == 1105) {
            // 获取第一页数据
            activity.tabIndex = 1;
            activity.pullRefreshView.onHeaderRefreshComplete();
            int success = (Integer) msg.obj;
            if (success == 1) {
                activity.memberAdapter.notifyDataSetChanged();
                String updateTime = FormatUtils
                        .formatDateMinutes(System.currentTimeMillis());
                if (!TextUtils.isEmpty(updateTime)) {
                    activity.pullRefreshView.setLastUpdated(updateTime);
                }
            } else if (success == 2) {
                Toast.makeText(activity,
                        R.string.contacts_net_error,
                        Toast.LENGTH_LONG).show();
            }
        } else if (msg.arg1 == 1104) {
            // 获取下一页数据
            activity.tabIndex = 1;
            activity.pullRefreshView.onFooterRefreshComplete();
            int success = (Integer) msg.obj;
            if (success == 1) {
                // The adapter is refreshed first, then arg2 -2 adds the bottom-of-list toast.
                activity.memberAdapter.notifyDataSetChanged();
                // 提示最后一页
                if (msg.arg2 == -2) {
                    Toast.makeText(activity,
                            R.string.group_message_tip_to_bottom,
                            Toast.LENGTH_LONG).show();
                }
            } else if (success == 2) {
                Toast.makeText(activity,
                        R.string.contacts_net_error,
                        Toast.LENGTH_LONG).show();
            }
        } else if (msg.arg1 == 1108) {
            // 获取申请加入群组的列表
            activity.dismissProgress();
            activity.tabIndex = 2;
            activity.pullRefreshView.onHeaderRefreshComplete();
            int success = (Integer) msg.obj;
            if (success == 1) {
                // On a first apply-list page, arg2 -2 replaces the refresh: only the
                // apply-to-bottom toast is shown, and the adapter and time stamp stay as they
                // were.
                if (msg.arg2 == -2) {
                    Toast.makeText(activity,
                            R.string.group_apply_to_bottom, Toast.LENGTH_LONG)
                            .show();
                } else {
                    activity.memberAdapter.notifyDataSetChanged();
                    String updateTime = FormatUtils
                            .formatDateMinutes(System.currentTimeMillis());
                    if (!TextUtils.isEmpty(updateTime)) {
                        activity.pullRefreshView.setLastUpdated(updateTime);
                    }
                }
            } else if (success == 2) {
                Toast.makeText(activity,
                        R.string.contacts_net_error,
                        Toast.LENGTH_LONG).show();
            }
        } else if (msg.arg1 == 1109) {
            // 获取下一页申请加入群组的列表
            activity.dismissProgress();
            activity.tabIndex = 2;
            activity.pullRefreshView.onFooterRefreshComplete();
            int success = (Integer) msg.obj;
            if (success == 1) {
                activity.memberAdapter.notifyDataSetChanged();
                // Same bottom check as 1104, using the same group_message_tip_to_bottom text.
                if (msg.arg2 == -2) {
                    Toast.makeText(activity,
                            R.string.group_message_tip_to_bottom,
                            Toast.LENGTH_LONG).show();
                }
            } else if (success == 2) {
                Toast.makeText(activity,
                        R.string.contacts_net_error,
                        Toast.LENGTH_LONG).show();
            }
        } else {
            // 请求失败
            activity.dismissProgress();
            // Closes both refresh states and toasts a network error, as onEvent1039 does for
            // unknown codes.
            activity.pullRefreshView.onHeaderRefreshComplete();
            activity.pullRefreshView.onFooterRefreshComplete();
            Toast.makeText(activity,
                    R.string.contacts_net_error,
                    Toast.LENGTH_LONG).show();
        }
    }
}
