/*
 * Logout button handler that posts message code 1014 to the background service. It then finishes
 * the host activity at once, without waiting for any reply.
 */
package com.belvinia.labi.android.ui;

import android.os.Message;
import android.view.View;

import com.belvinia.labi.android.push.service.LaBiService;

class LogoutClickListener implements View.OnClickListener {

    final MainPageFragment owner;

    LogoutClickListener(MainPageFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View v) {
        Message m = Message.obtain();
        m.what = 1014;
        LaBiService.sendMessage(m);
        owner.activity.finish();
    }
}
