/*
 * Handles service messages for the notice screen. A group check result (obj 1, arg1 7) closes the
 * progress dialog and opens the join screen or the group info screen with the notice's ids. A
 * notice list result (obj 1) reloads the activity's list and tells the pull list that refresh or
 * paging has finished. It writes the activity's groupCheckResult and notices fields.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.os.Message;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.team.MembershipInfo;
import com.belvinia.labi.android.notice.NotificationCenter;
import com.belvinia.labi.android.push.service.BaseMessageHandler;

class NoticeMessageHandler extends BaseMessageHandler {

    final NoticeActivity owner;

    NoticeMessageHandler(NoticeActivity activity) {
        this.owner = activity;
    }

    @Override
    protected void onEvent1039(Message msg) {
        // msg.obj must be a non-null Integer or unboxing throws; other obj or arg1 values are
        // ignored.
        if ((Integer) msg.obj == 1) {
            if (msg.arg1 == 7) {
                if (owner.dialog != null) {
                    owner.dialog.dismiss();
                }

                // A missing "GroupCheckRes" entry leaves the result null, so nothing opens even
                // though the dialog was already dismissed.
                owner.groupCheckResult = (MembershipInfo) msg.getData().get("GroupCheckRes");
                if (owner.groupCheckResult != null) {
                    // getCard and getActivated must be non-null or equals throws. Join requires
                    // both to be "1". Any other combination opens the create screen, passing the
                    // result with isJoin set and the same four ids, which it hands on to the join screen.
                    if (owner.groupCheckResult.getCard().equals("1") && owner.groupCheckResult.getActivated().equals("1")) {
                        Intent intent = new Intent();
                        intent.setClass(owner, JoinGroupActivity.class);
                        intent.putExtra("jid", owner.jid);
                        intent.putExtra("teamId", owner.eventGuid);
                        intent.putExtra("guid", owner.guid);
                        intent.putExtra("extendId", owner.extendId);
                        owner.startActivity(intent);

                    } else {
                        Intent intent = new Intent();
                        intent.setClass(owner, CreateGroupInfoActivity.class);
                        // putExtra accepts the MembershipInfo only as a Serializable or Parcelable
                        // value.
                        intent.putExtra("GroupCheckRes", owner.groupCheckResult);
                        intent.putExtra("isJoin", true);
                        intent.putExtra("jid", owner.jid);
                        intent.putExtra("teamId", owner.eventGuid);
                        intent.putExtra("guid", owner.guid);
                        intent.putExtra("extendId", owner.extendId);
                        owner.startActivity(intent);
                    }
                }
            }
        }
    }

    @Override
    protected void onEvent1041(Message msg) {
        if ((Integer) msg.obj == 1) {
            // The list is fetched again before notifyDataSetChanged, because the adapter reads
            // owner.notices on each call.
            owner.notices = NotificationCenter.getInstance(owner).getNotices();
            owner.adapter.notifyDataSetChanged();
            // arg1 1001 ends a pull refresh and marks paging done only when notices exist. 1000
            // ends a load-more and shows a toast when the team count is exactly 1.
            if (msg.arg1 == 1001) {
                owner.listView.onRefreshComplete();
                if (owner.notices.size() > 0) {
                    owner.listView.onGetMoreComplete(true);
                }
            } else if (msg.arg1 == 1000) {
                if (NotificationCenter.getInstance(owner).getTeamCount() == 1) {
                    Toast.makeText(owner, R.string.load_notice, Toast.LENGTH_SHORT).show();
                }
                owner.listView.onGetMoreComplete(true);
            }
        }
    }

}
