/*
 * Item listener for the day-option list on the call-log restore screen. It records the tapped
 * position in daysIndex. For the last option only, it opens a text input for a custom number of
 * days if the user has a membership, or shows the limit dialog otherwise.
 */
package com.belvinia.labi.android.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.service.LaBiService;

class RestoreCalllogCountItemClickListener implements AdapterView.OnItemClickListener {

    final RestoreCalllogActivity activity;
    final String[] items;
    final ArrayAdapter adapter;

    RestoreCalllogCountItemClickListener(final RestoreCalllogActivity activity,
                                         final String[] items, final ArrayAdapter adapter) {
        this.activity = activity;
        this.items = items;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Stored before the membership check, so a non-member's tap on the last option still
        // selects it.
        activity.daysIndex = position;
        // Only the final entry is editable; its callback later writes the typed value back into
        // dayOptions and items at this position.
        if (position == activity.dayOptions.length - 1) {
            if (LaBiService.instance.hasMembership()) {
                CalllogInputCallback callback = new CalllogCountInputCallback(this, position);
                activity.showInputDialog(R.string.restore_input_days, callback);
            } else {
                activity.showLimitDialog();
            }
        }
    }
}
