/*
 * Hands a tap to the push activity's pickDocument; the listener holds only that activity
 * reference.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class PickDocumentClickListener implements View.OnClickListener {
    final LaBiPushActivity activity;

    PickDocumentClickListener(final LaBiPushActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.pickDocument();
    }
}
