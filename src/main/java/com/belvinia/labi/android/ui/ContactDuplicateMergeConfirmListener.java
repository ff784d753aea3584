/*
 * When the merge dialog's button is clicked, starts a ContactMergeTask and passes the stored
 * position as the task's merge count. The button index is not checked.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;

class ContactDuplicateMergeConfirmListener implements DialogInterface.OnClickListener {
    final ContactDuplicateActivity activity;

    final int position;

    ContactDuplicateMergeConfirmListener(ContactDuplicateActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ContactMergeTask contactMergeTask = new ContactMergeTask(activity, position);
        contactMergeTask.execute();
    }
}
