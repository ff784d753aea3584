/*
 * Takes the text typed into the count input dialog that RestoreMessageDayItemClickListener opens
 * for its last row. It stores that text in the activity's countOptions and updates the label that
 * the list shows.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.R;

class MessageDayInputCallback implements StringCallback {

    final com.belvinia.labi.android.ui.RestoreMessageDayItemClickListener parent;
    final int position;

    MessageDayInputCallback(RestoreMessageDayItemClickListener parent,
                            int position) {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public void onSelected(String input) {
        // Null changes nothing. Otherwise countOptions takes the raw input and the list shows its
        // label.
        if (input != null) {
            parent.activity.countOptions[position] = input;
            // formatLabel builds the shown text from the raw input and the restore_option_count
            // string resource.
            String label = parent.activity.formatLabel(input, R.string.restore_option_count);
            parent.items[position] = label;
            parent.adapter.notifyDataSetChanged();
        }
    }
}
