/*
 * Click listener that opens the calendar sync screen through the owning fragment's openActivity
 * helper on every click.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class CalendarSyncClickListener implements View.OnClickListener {

    final MainPageFragment owner;

    CalendarSyncClickListener(MainPageFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View v) {
        owner.openActivity(LaBiCalendarSyncActivity.class);
    }
}
