/*
 * Click handler that opens the restore screen's default-SMS dialog through showDefaultSmsDialog
 * instead of restoring directly.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

/**
 * 点击恢复短信
 */
class RestoreMessageDefaultSmsClickListener implements View.OnClickListener{

    final RestoreMessageActivity activity;

    RestoreMessageDefaultSmsClickListener(RestoreMessageActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showDefaultSmsDialog();
    }
}
