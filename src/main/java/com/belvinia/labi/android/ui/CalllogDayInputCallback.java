/*
 * Takes the text typed into the input dialog that RestoreCalllogDayItemClickListener opens for its
 * last row. It stores that text in the activity's countOptions and writes the formatted label into
 * the listener's items array.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.R;

class CalllogDayInputCallback implements CalllogInputCallback {

    final RestoreCalllogDayItemClickListener parent;
    final int position;

    CalllogDayInputCallback(final RestoreCalllogDayItemClickListener parent,
                            int position) {
        this.parent = parent;
        // position is always the last row's index, because the listener builds this callback only
        // for that row.
        this.position = position;
    }

    @Override
    public void onInputResult(String input) {
        // Null changes nothing. Otherwise countOptions takes the raw input, and the list shows its
        // formatted label.
        if (input != null) {
            parent.activity.countOptions[position] = input;
            String label = parent.activity.formatLabel(input, R.string.restore_option_count);
            parent.items[position] = label;
            // Tells the adapter that its data changed, so the list redraws with the new label.
            parent.adapter.notifyDataSetChanged();
        }
    }
}
