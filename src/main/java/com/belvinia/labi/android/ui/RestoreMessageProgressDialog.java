/*
 * Restore progress dialog whose Back key does nothing, so it stays up until RestoreProgressHandler
 * dismisses it on end, success or failure.
 */
package com.belvinia.labi.android.ui;

import android.content.Context;

import com.belvinia.labi.android.ui.widget.LaBiProgressDialog;

/**
 * 进度框显示处理
 */
class RestoreMessageProgressDialog extends LaBiProgressDialog {

    final RestoreMessageActivity activity;

    RestoreMessageProgressDialog(RestoreMessageActivity activity, Context context){
        super(context);
        this.activity = activity;
    }

    @Override
    public void onBackPressed() {
    }
}
