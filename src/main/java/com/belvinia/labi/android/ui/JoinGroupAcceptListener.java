/*
 * Accept button handler that calls acceptInvite when a guid is present, sets active to true, and
 * asks TeamManager to add the member with "1" when extendId and teamId are both set.
 */
package com.belvinia.labi.android.ui;

import android.text.TextUtils;
import android.view.View;

import com.belvinia.labi.android.team.TeamManager;

class JoinGroupAcceptListener implements View.OnClickListener {

    final JoinGroupActivity activity;
    
    JoinGroupAcceptListener(JoinGroupActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        if (!TextUtils.isEmpty(activity.guid)) {
            activity.acceptInvite();
        }
        // active is set before the request so that JoinGroupResultHandler reads true when the
        // reply arrives.
        activity.active = true;
        if (!TextUtils.isEmpty(activity.extendId) 
                && !TextUtils.isEmpty(activity.teamId))
            TeamManager.getInstance().addTeamMember(activity.extendId, activity.teamId, "1");
    }
    
}
