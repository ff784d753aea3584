/*
 * Takes the text entered for a custom value and, if it is not null, stores it in the activity's
 * dayOptions at the chosen position. It then rewrites the matching list label and refreshes the
 * adapter.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.R;

class CalllogCountInputCallback implements CalllogInputCallback {

    final RestoreCalllogCountItemClickListener parent;
    final int position;

    CalllogCountInputCallback(final RestoreCalllogCountItemClickListener parent,
                              int position) {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public void onInputResult(String input) {
        // A null input, as sent by CalllogInputDialogListener, leaves options and labels
        // unchanged.
        if (input != null) {
            parent.activity.dayOptions[position] = input;
            String label = parent.activity.formatLabel(input, R.string.restore_option_days);
            parent.items[position] = label;
            parent.adapter.notifyDataSetChanged();
        }
    }
}
