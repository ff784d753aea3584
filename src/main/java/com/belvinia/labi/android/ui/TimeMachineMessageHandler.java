/*
 * Routes push-service messages for the restore screen. Event 1008 finishes it, and a string naming
 * a contact, contact-group or group-member notification refreshes its counts. The base handler
 * runs first in both cases.
 */
package com.belvinia.labi.android.ui;

import android.os.Message;

import com.belvinia.labi.android.push.service.BaseMessageHandler;
import com.belvinia.labi.android.utility.PushEventNames;

class TimeMachineMessageHandler extends BaseMessageHandler {
    final TimeMachineActivity activity;

    TimeMachineMessageHandler(TimeMachineActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onEvent1008(Message message) {
        super.onEvent1008(message);
        activity.finish();
    }

    @Override
    protected void onPrimaryObjectMessage(Message message) {
        super.onPrimaryObjectMessage(message);

        String event = (String) message.obj;
        // equals is called on each constant, so a null obj matches none of them and is ignored.
        if (PushEventNames.contactNotify.equals(event) || PushEventNames.contactGroupNotify.equals(event)
                || PushEventNames.groupMemberNotify.equals(event)) {
            activity.updateCounts();
        }
    }
}
