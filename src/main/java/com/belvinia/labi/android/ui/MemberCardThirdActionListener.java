/*
 * Click listener bound to one member id; tapping it asks the member card screen to send that
 * member an email.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class MemberCardThirdActionListener implements View.OnClickListener {

    final AdvanceGroupMemberCardActivity activity;
    final String memberId;

    MemberCardThirdActionListener(AdvanceGroupMemberCardActivity activity, String memberId) {
        this.activity = activity;
        this.memberId = memberId;
    }

    @Override
    public void onClick(View v) {
        activity.sendEmail(memberId);
    }
}
