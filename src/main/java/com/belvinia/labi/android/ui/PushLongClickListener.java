package com.belvinia.labi.android.ui;

import android.view.View;

/**
 * A long press switches the list to the sort (selection) mode; the item's own long-click handler
 * then opens action mode. Returning true consumes it, so no click follows.
 */
class PushLongClickListener implements View.OnLongClickListener {

    final LaBiPushActivity activity;

    PushLongClickListener(final LaBiPushActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        activity.setWidgetType(LaBiPushActivity.defaultSortMode);
        return true;
    }
}
