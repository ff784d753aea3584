/*
 * Message handler for the bind screen. Its only override passes event 1005 straight to the base
 * handler, so behaviour matches BaseMessageHandler.
 */
package com.belvinia.labi.android.ui;

import android.os.Message;

import com.belvinia.labi.android.push.service.BaseMessageHandler;

class BindMessageHandler extends BaseMessageHandler {

    final BindActivity activity;

    BindMessageHandler(BindActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected void onEvent1005(Message msg) {
        super.onEvent1005(msg);
    }
}
