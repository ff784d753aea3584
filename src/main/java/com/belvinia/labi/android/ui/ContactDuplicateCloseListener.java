/*
 * Closes the duplicate-contacts screen when its close view is clicked; no result is set here.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class ContactDuplicateCloseListener implements View.OnClickListener {
    final ContactDuplicateActivity activity;

    ContactDuplicateCloseListener(ContactDuplicateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
