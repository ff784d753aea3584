/*
 * When the merge button is clicked, shows the activity's confirmation dialog before any merge
 * starts.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class ContactDuplicateMergeClickListener implements View.OnClickListener {
    final ContactDuplicateActivity activity;

    ContactDuplicateMergeClickListener(ContactDuplicateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showMergeConfirmDialog();
    }
}
