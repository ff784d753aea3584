/*
 * Handles taps on the message restore count-option list and records the tapped row as
 * selectedCountIndex. On the last row, a member gets a count input dialog that is answered by
 * MessageDayInputCallback. Anyone else gets the unavailable dialog.
 */
package com.belvinia.labi.android.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.service.LaBiService;

class RestoreMessageDayItemClickListener implements AdapterView.OnItemClickListener {
    final RestoreMessageActivity activity;
    final String[] items;
    final ArrayAdapter adapter;

    /**
     * items and adapter are stored for MessageDayInputCallback, which updates a label in items and
     * notifies adapter.
     */
    RestoreMessageDayItemClickListener(RestoreMessageActivity activity,
                                       String[] items, ArrayAdapter adapter) {
        this.activity = activity;
        this.items = items;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // countOptions[position] is read first, so a position past the array's end throws before
        // selectedCountIndex changes.
        String selected = activity.countOptions[position];
        // Stores the row in selectedCountIndex. The last row lets members type a value into
        // countOptions; others see the unavailable dialog.
        activity.selectedCountIndex = position;
        if (position == activity.countOptions.length - 1) {
            if (LaBiService.instance.hasMembership()) {
                StringCallback callback = new MessageDayInputCallback(this, position);
                activity.showCountInputDialog(R.string.restore_input_count, callback);
            } else {
                activity.showUnavailableDialog();
            }
        }
    }
}
