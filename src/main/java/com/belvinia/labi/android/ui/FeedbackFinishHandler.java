/*
 * Message handler for the feedback screen: on event 1008 it runs the base class handling first and
 * then finishes the feedback activity.
 */
package com.belvinia.labi.android.ui;

import android.os.Message;

import com.belvinia.labi.android.push.service.BaseMessageHandler;

class FeedbackFinishHandler extends BaseMessageHandler {
    final LaBiFeedbackActivity activity;
    
    FeedbackFinishHandler(LaBiFeedbackActivity activity) {
        this.activity = activity;
    }
    
    @Override
    protected void onEvent1008(Message msg) {
        super.onEvent1008(msg);
        activity.finish();
    }
}
