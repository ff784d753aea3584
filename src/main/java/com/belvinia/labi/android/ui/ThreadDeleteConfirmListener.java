/*
 * On OK in the delete confirmation, starts ThreadLoadTask with the title of the thread shown in
 * the activity, reached through the click listener. The deletion and its result handling happen in
 * that task.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;

class ThreadDeleteConfirmListener implements DialogInterface.OnClickListener {
    final ThreadDeleteClickListener clickListener;

    ThreadDeleteConfirmListener(ThreadDeleteClickListener threadDeleteClickListener) {
        this.clickListener = threadDeleteClickListener;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        new ThreadLoadTask(this.clickListener.activity).execute(new String[]{this.clickListener.activity.title});
    }
}
