/*
 * Handles event-1039 replies for the join-group screen. It acts only on messages whose obj is 1 or
 * 2 and whose arg1 is 12; for obj 1, arg2 then selects the outcome. The activity's active flag,
 * set by the accept or reject listener, decides how a success is shown. An accepted success keeps
 * the screen open and swaps the content for the action layout, while a rejected success removes
 * the team entry and closes.
 */
package com.belvinia.labi.android.ui;

import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.service.BaseMessageHandler;
import com.belvinia.labi.android.team.TeamInfo;
import com.belvinia.labi.android.team.TeamManager;

class JoinGroupResultHandler extends BaseMessageHandler {

    final JoinGroupActivity activity;
    
    JoinGroupResultHandler(JoinGroupActivity activity) {
        this.activity = activity;
    }
    
    @Override
    protected void onEvent1039(Message msg) {
        // obj is cast and unboxed, so it must be a non-null Integer.
        if (((Integer)msg.obj) == 1 && msg.arg1 == 12) {
            // arg2 556 and 554 each show their own toast and close the screen.
            if (msg.arg2 == 556) {
                Toast.makeText(activity, R.string.INVITE_APPLY_IS_PROCESSED, Toast.LENGTH_SHORT).show();
                activity.finish();
            } else if (msg.arg2 == 554) {
                Toast.makeText(activity, R.string.INVITE_EXPIRED, Toast.LENGTH_SHORT).show();
                activity.finish();
            } else if (msg.arg2 == 200) {
                if (activity.active) {
                    Toast.makeText(activity, R.string.APPLY_SUCCESS, Toast.LENGTH_SHORT).show();
                    activity.contentLayout.setVisibility(View.GONE);
                    activity.actionLayout.setVisibility(View.VISIBLE);
                    // The check skips position -1 and out-of-range values; for example, position 3
                    // with 3 teams is skipped, so get stays in bounds.
                    if (activity.position != -1 && activity.position < TeamManager.getInstance().getTeams().size()) {
                        ((TeamInfo)TeamManager.getInstance().getTeams().get(activity.position)).setIndex(1);
                    }
                } else {
                    Toast.makeText(activity, R.string.APPLY_SUCCESS, Toast.LENGTH_SHORT).show();
                    if (activity.position != -1 && activity.position < TeamManager.getInstance().getTeams().size()) {
                        TeamManager.getInstance().getTeams().remove(activity.position);
                    }
                    activity.finish();
                }
            } else {
                if (activity.active) {
                    Toast.makeText(activity, R.string.APPLY_FAILUE, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, R.string.APPLY_FAILUE, Toast.LENGTH_SHORT).show();
                }
                activity.finish();
            }
        } else if (((Integer)msg.obj) == 2 && msg.arg1 == 12) {
            if (activity.active) {
                Toast.makeText(activity, R.string.APPLY_FAILUE, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, R.string.APPLY_FAILUE, Toast.LENGTH_SHORT).show();
            }
            activity.finish();
        } 
    }
    
}
