/*
 * Click listener that closes the membership promotion screen by finishing its activity.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class PromoteFinishClickListener implements View.OnClickListener {

    final PromoteMembershipActivity activity;

    PromoteFinishClickListener(final PromoteMembershipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
