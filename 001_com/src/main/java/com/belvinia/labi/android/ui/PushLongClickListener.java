package com.belvinia.labi.android.ui;

import android.view.View;

/**
 * A long press opens action mode with the default sort mode. Returning true consumes it, so no
 * click follows.
 */
class PushLongClickListener implements View.OnLongClickListener {

    final LaBiPushActivity activity;

    PushLongClickListener(final LaBiPushActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        activity.showActionMode(LaBiPushActivity.defaultSortMode);
        return true;
    }
}
