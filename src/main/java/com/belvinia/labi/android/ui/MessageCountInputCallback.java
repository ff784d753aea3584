/*
 * Message-restore counterpart of the call-log count callback. A non-null selection is written into
 * the activity's dayOptions at the stored position, its label is rebuilt with the days format, and
 * the adapter redraws the list.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.R;

class MessageCountInputCallback implements StringCallback {

    final com.belvinia.labi.android.ui.RestoreMessageCountItemClickListener parent;
    final int position;

    MessageCountInputCallback(RestoreMessageCountItemClickListener parent,
                              int position) {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public void onSelected(String input) {
        // Null, which MessageInputDialogListener sends, changes nothing.
        if (input != null) {
            parent.activity.dayOptions[position] = input;
            String label = parent.activity.formatLabel(input, R.string.restore_option_days);
            parent.items[position] = label;
            parent.adapter.notifyDataSetChanged();
        }
    }
}
