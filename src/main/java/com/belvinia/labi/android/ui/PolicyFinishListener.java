/*
 * Closes the policy HTML screen when its view is tapped, by calling finish on that activity.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class PolicyFinishListener implements View.OnClickListener {
    final LaBiPolicyHtmlActivity activity;

    PolicyFinishListener(final LaBiPolicyHtmlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
