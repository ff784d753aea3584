/*
 * Click listener that forwards every tap on its view to the owning about screen's openServiceTerms
 * method.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class AboutSecondaryClickListener implements View.OnClickListener {

    final AboutActivity activity;

    AboutSecondaryClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openServiceTerms();
    }
}
