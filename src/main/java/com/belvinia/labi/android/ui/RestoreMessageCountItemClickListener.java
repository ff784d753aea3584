/*
 * Handles taps on the message restore day-option list and records the tapped row as
 * selectedDayIndex. On the last row, a member gets a custom-value dialog that is answered by
 * MessageCountInputCallback. Anyone else gets the unavailable dialog.
 */
package com.belvinia.labi.android.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.service.LaBiService;

class RestoreMessageCountItemClickListener implements AdapterView.OnItemClickListener {

    final RestoreMessageActivity activity;
    final String[] items;
    final ArrayAdapter adapter;

    /**
     * items and adapter are kept for MessageCountInputCallback, which writes the new label into
     * items and then refreshes adapter.
     */
    RestoreMessageCountItemClickListener(RestoreMessageActivity activity,
                                         String[] items, ArrayAdapter adapter) {
        this.activity = activity;
        this.items = items;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Stores the row in selectedDayIndex. Only the last row opens a custom-value dialog, and
        // only for members. Others see the unavailable dialog.
        activity.selectedDayIndex = position;
        // The last row is judged against dayOptions.length, so the tapped list needs one row per
        // day option.
        if (position == activity.dayOptions.length - 1) {
            if (LaBiService.instance.hasMembership()) {
                StringCallback callback = new MessageCountInputCallback(this, position);
                activity.showCountInputDialog(R.string.restore_input_days, callback);
            } else {
                activity.showUnavailableDialog();
            }
        }
    }
}
