/*
 * List listener that stores the tapped row as the SMS choice. Row 0 sets defaultSmsChoice to 0,
 * row 1 sets it to 1, and other rows leave it unchanged; the confirm listener reads it later.
 */
package com.belvinia.labi.android.ui;

import android.view.View;
import android.widget.AdapterView;

class RestoreMessageModeItemClickListener implements AdapterView.OnItemClickListener {
    final RestoreMessageActivity activity;

    RestoreMessageModeItemClickListener(RestoreMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (position == 0) {
            activity.defaultSmsChoice = 0;
        } else if (position == 1) {
            activity.defaultSmsChoice = 1;
        }
    }
}
