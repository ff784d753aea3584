/*
 * Hands a tap to the push activity's pickNovel and holds nothing besides that activity reference.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class PickNovelClickListener implements View.OnClickListener {
    final LaBiPushActivity activity;

    PickNovelClickListener(final LaBiPushActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.pickNovel();
    }
}
