/*
 * Click listener that closes the bind screen by finishing its activity on any tap.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class BindCloseClickListener implements View.OnClickListener {

    final BindActivity activity;

    BindCloseClickListener(BindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
