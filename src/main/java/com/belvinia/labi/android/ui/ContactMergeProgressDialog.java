/*
 * Progress dialog for the merge task. Its empty onBackPressed stops the back key from dismissing
 * it while merging runs.
 */
package com.belvinia.labi.android.ui;

import android.content.Context;

import com.belvinia.labi.android.ui.widget.MyProgressDialog;

class ContactMergeProgressDialog extends MyProgressDialog {
    final ContactMergeTask mergeTask;

    ContactMergeProgressDialog(ContactMergeTask mergeTask, Context context) {
        super(context);

        this.mergeTask = mergeTask;
    }

    @Override
    public void onBackPressed() {
    }
}
