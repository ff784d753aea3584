/*
 * Click handler that shares the prepared invite text, or, when none exists yet, starts a reload
 * for the group and shows a loading dialog.
 */
package com.belvinia.labi.android.ui;

import android.text.TextUtils;
import android.view.View;

import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.team.TeamManager;

class CopyInviteLinkListener implements View.OnClickListener {
    final InviteOverActivity activity;

    CopyInviteLinkListener(InviteOverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 拷贝邀请链接
        if (TextUtils.isEmpty(activity.extraStrings)) {
            // Mode 1 tells InviteResponseHandler to share the finished text rather than open an
            // SMS composer.
            activity.mode = 1;
            activity.showLoadingDialog();
            // 需要重新获取一遍邀请连接
            TeamManager.getInstance().loadTeamMembers(
                    activity.getGroupGuid());
        } else {
            PushOpener.shareText(activity.extraStrings);
        }
    }
}
