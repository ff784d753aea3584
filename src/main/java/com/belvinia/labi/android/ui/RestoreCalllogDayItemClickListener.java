/*
 * Item listener for the count-option list on the call-log restore screen. It records the tapped
 * position in countIndex. For the last option only, it asks for a custom count through an input
 * dialog if the user is a member, or shows the limit dialog otherwise.
 */
package com.belvinia.labi.android.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.service.LaBiService;

class RestoreCalllogDayItemClickListener implements AdapterView.OnItemClickListener {

    final RestoreCalllogActivity activity;
    final String[] items;
    final ArrayAdapter adapter;

    RestoreCalllogDayItemClickListener(final RestoreCalllogActivity activity,
                                       final String[] items, final ArrayAdapter adapter) {
        this.activity = activity;
        this.items = items;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        String selected = activity.countOptions[position];
        // Set unconditionally; the start button later reads countOptions at this index, and if
        // that entry is still "N" it shows the enter-count prompt instead of starting.
        activity.countIndex = position;
        if (position == activity.countOptions.length - 1) {
            if (LaBiService.instance.hasMembership()) {
                CalllogInputCallback callback = new CalllogDayInputCallback(this, position);
                activity.showInputDialog(R.string.restore_input_count, callback);
            } else {
                activity.showLimitDialog();
            }
        }
    }
}
