/*
 * Forwards a tap to the push activity's pickDocument, the same call PickDocumentClickListener
 * makes, and holds no state.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class PickDocumentAltClickListener implements View.OnClickListener {
    final LaBiPushActivity activity;

    PickDocumentAltClickListener(final LaBiPushActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.pickDocument();
    }
}
