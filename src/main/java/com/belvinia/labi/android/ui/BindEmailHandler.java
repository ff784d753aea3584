/*
 * Handles the reply to an email registration submit. It picks a toast from the message fields and
 * then always closes the bind-email screen.
 */
package com.belvinia.labi.android.ui;

import android.os.Message;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.push.service.BaseMessageHandler;

class BindEmailHandler extends BaseMessageHandler {

    final BindEmailActivity activity;

    BindEmailHandler(BindEmailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected void onEvent1042(Message msg) {
        // msg.obj must be an Integer. Value 1 with arg1 202 shows success for arg2 200, a long
        // conflict toast for 419, and failure for anything else. Any other obj value shows failure
        // only when arg1 is 202.
        if ((Integer) msg.obj == 1) {
            if (msg.arg1 == 202) {
                if (msg.arg2 == 200) {
                    Toast.makeText(activity, PushOpener.getString(R.string.submit_success_register), Toast.LENGTH_SHORT).show();
                } else if (msg.arg2 == 419) {
                    Toast.makeText(activity, PushOpener.getString(R.string.bind_conflict), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, PushOpener.getString(R.string.submit_fail_register), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            if (msg.arg1 == 202) {
                Toast.makeText(activity, PushOpener.getString(R.string.submit_fail_register), Toast.LENGTH_SHORT).show();
            }
        }

        // This runs on every path, including arg1 values other than 202, which show no toast at
        // all.
        activity.finish();
    }
}
