/*
 * Click handler that sends the invite by SMS. If extraStrings already holds invite text, it opens
 * the SMS composer addressed to okNumbers with that text as sms_body. Otherwise it sets mode 0,
 * shows a loading dialog and asks TeamManager to reload, and InviteResponseHandler opens the
 * composer once the text is built.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.belvinia.labi.android.team.TeamManager;

class InviteSendClickListener implements View.OnClickListener {
    final InviteOverActivity activity;

    InviteSendClickListener(InviteOverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 发送
        if (TextUtils.isEmpty(activity.extraStrings)) {
            activity.mode = 0;
            activity.showLoadingDialog();
            // 需要重新获取一遍邀请连接
            TeamManager.getInstance().loadTeamMembers(
                    activity.getGroupGuid());
        } else {
            Uri uri = Uri.parse("smsto:" + activity.okNumbers);
            Intent intent = new Intent(
                    android.content.Intent.ACTION_SENDTO, uri);
            intent.putExtra("sms_body", activity.extraStrings);
            activity.startActivity(intent);
        }
    }
}
