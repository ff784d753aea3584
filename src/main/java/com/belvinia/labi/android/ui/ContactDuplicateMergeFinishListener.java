/*
 * When the finish button is clicked, starts merging the contact edited on this screen through the
 * activity's startMergeTask.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class ContactDuplicateMergeFinishListener implements View.OnClickListener {
    final ContactDuplicateMergeActivity activity;

    ContactDuplicateMergeFinishListener(ContactDuplicateMergeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startMergeTask();
    }
}
