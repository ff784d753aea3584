/*
 * Handles replies for the invite screen, switching on msg.arg1 with msg.obj read as an Integer
 * success flag. Reply 108 carries a key from which it builds an invite URL into teamStrings and
 * asks for a short link. Reply 109 carries that short link, from which it builds the invite text
 * into extraStrings. It then either opens an SMS composer addressed to okNumbers (mode 0) or
 * shares the text (any other mode). Reply 100 toasts exit_group_success on success, while arg2 610
 * opens a status dialog. Each failed step ends with a toast.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.push.service.BaseMessageHandler;
import com.belvinia.labi.android.team.TeamManager;

class InviteResponseHandler extends BaseMessageHandler {
    final InviteOverActivity activity;

    InviteResponseHandler(InviteOverActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onEvent1039(Message msg) {
        if (msg.arg1 == 108) {
            // 获取邀请链接
            int success = (Integer) msg.obj;
            // A success of 1 means the bundle holds tinykey; any other value ends the flow with an
            // error toast.
            if (success == 1) {
                Bundle bundle = msg.getData();
                String tinyString = (String) bundle.get("tinykey");
                activity.teamStrings = "http://www.invites.example/groups/member/applyInvite?t="
                        + tinyString;
                // 获取短连接
                TeamManager.getInstance().loadTeamNote(activity.teamStrings);
            } else {
                // 提醒邀请失败
                activity.dismissProgress();
                Toast.makeText(activity, R.string.invite_link_load_error,
                        Toast.LENGTH_LONG).show();
            }
        } else if (msg.arg1 == 109) {
            // 获取短连接
            activity.dismissProgress();
            // Progress is dismissed before checking the result, so every 109 reply ends the
            // loading state.
            int success = (Integer) msg.obj;
            if (success == 1) {
                Bundle bundle = msg.getData();
                String name = (String) bundle.get("tinySurl");
                // An empty tinySurl counts as a failure even when success is 1.
                if (!TextUtils.isEmpty(name)) {
                    activity.nameStrings = "http://short.example/" + name;
                    // The text is the create-invite note, the group name, a second note, the short
                    // URL and a third note, joined without separators.
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(
                            PushOpener
                                    .getString(R.string.sync_create_invite_note))
                            .append(activity.getGroup().getName())
                            .append(PushOpener
                                    .getString(R.string.sync_invite_note2))
                            .append(activity.nameStrings)
                            .append(PushOpener
                                    .getString(R.string.sync_invite_note3));
                    // Once stored, the send and copy listeners find extraStrings non-empty and
                    // reuse it without another request.
                    activity.extraStrings = buffer.toString();
                    // 准备好文字，进行短信发送
                    if (activity.mode == 0) {
                        // Mode 0 is set by InviteSendClickListener; okNumbers is used as the smsto
                        // recipient as given.
                        Uri uri = Uri.parse("smsto:" + activity.okNumbers);
                        Intent intent = new Intent(
                                android.content.Intent.ACTION_SENDTO, uri);
                        intent.putExtra("sms_body", activity.extraStrings);

                        activity.startActivity(intent);
                    } else {

                        PushOpener.shareText(activity.extraStrings);
                    }

                } else {
                    // 提醒邀请失败
                    activity.dismissProgress();
                    Toast.makeText(activity, R.string.invite_link_load_error,
                            Toast.LENGTH_LONG).show();
                }
            } else {
                // 提醒邀请失败
                activity.dismissProgress();
                Toast.makeText(activity, R.string.invite_link_load_error,
                        Toast.LENGTH_LONG).show();
            }

        } else if (msg.arg1 == 100) {
            activity.dismissProgress();
            // When the request fails, arg2 610 selects the status dialog instead of the generic
            // toast.
            int success = (Integer) msg.obj;
            if (success == 1) {
                Toast.makeText(activity, R.string.exit_group_success,
                        Toast.LENGTH_LONG).show();
            } else if (msg.arg2 == 610) {
                activity.showStatusDialog();
            } else {
                Toast.makeText(activity,
                        R.string.load_data_tip, Toast.LENGTH_LONG).show();
            }
        }
    }
}
