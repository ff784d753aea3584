/*
 * Forwards a pick from a list dialog to a selection callback, passing the picked item's text and
 * index, and then closes the dialog.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;

import com.belvinia.labi.android.push.card.SelectionListener;

class DialogItemClickListener implements DialogInterface.OnClickListener {
    final SetPersonInfoActivity activity;
    final SelectionListener callback;
    final String[] items;

    DialogItemClickListener(SetPersonInfoActivity activity, SelectionListener callback, String[] items) {
        super();
        this.activity = activity;
        this.callback = callback;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which indexes items directly, so the array must match the list shown in the dialog or
        // the lookup throws.
        this.callback.onSelect(this.items[which], which);
        dialog.dismiss();
    }
}
