/*
 * Click listener that opens BuyMembershipActivity from the promotion screen and leaves the
 * promotion screen open underneath it.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.view.View;

class PromoteBuyClickListener implements View.OnClickListener {

    final PromoteMembershipActivity activity;

    PromoteBuyClickListener(final PromoteMembershipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(activity, BuyMembershipActivity.class);
        activity.startActivity(intent);
    }
}
