/*
 * Forwards a tap to pickNovel on the push activity, exactly as PickNovelClickListener does, with
 * no state.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class PickNovelAltClickListener implements View.OnClickListener {
    final LaBiPushActivity activity;

    PickNovelAltClickListener(final LaBiPushActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.pickNovel();
    }
}
