/*
 * Click listener bound to one member id; tapping it asks the member card screen to place a phone
 * call to that member.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class MemberCardSecondActionListener implements View.OnClickListener {

    final AdvanceGroupMemberCardActivity activity;
    final String memberId;

    MemberCardSecondActionListener(AdvanceGroupMemberCardActivity activity, String memberId) {
        this.activity = activity;
        this.memberId = memberId;
    }

    @Override
    public void onClick(View v) {
        activity.callPhone(memberId);
    }
}
