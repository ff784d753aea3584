/*
 * Click listener that closes the feedback screen by finishing the LaBiFeedbackActivity it holds,
 * doing nothing else.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class FeedbackCloseListener implements View.OnClickListener {
    final LaBiFeedbackActivity activity;
    
    FeedbackCloseListener(LaBiFeedbackActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
