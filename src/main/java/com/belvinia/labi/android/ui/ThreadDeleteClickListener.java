/*
 * First step of deleting a call-log thread: the click closes the popup menu and opens a
 * confirmation dialog. Only OK continues, through ThreadDeleteConfirmListener. Cancel has a null
 * listener, so choosing it deletes nothing.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.R;
import android.view.View;

import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.ui.widget.LaBiAlertDialog;

class ThreadDeleteClickListener implements View.OnClickListener {
    final ThreadActivity activity;

    ThreadDeleteClickListener(ThreadActivity threadActivity) {
        this.activity = threadActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.activity.dismissPopupMenu();
        new LaBiAlertDialog.Builder(this.activity).setTitle(R.string.app_name).setMessage(PushOpener.getString(R.string.delete_threadcalllog_confirm)).setPositiveButton(R.string.btn_ok_onebyone, new ThreadDeleteConfirmListener(this)).setNegativeButton(R.string.btn_cancel_onebyone, null).show();
    }
}
