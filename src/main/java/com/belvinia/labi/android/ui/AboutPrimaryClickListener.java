/*
 * Click listener that forwards every tap on its view to the owning about screen's openPolicy
 * method.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class AboutPrimaryClickListener implements View.OnClickListener {

    final AboutActivity activity;

    AboutPrimaryClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openPolicy();
    }
}
