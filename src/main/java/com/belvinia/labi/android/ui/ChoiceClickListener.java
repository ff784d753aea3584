/*
 * Click handler for a DateChoiceDialog list: it reports the tapped item's text and index to the
 * given SelectionListener, then dismisses the dialog.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;

import com.belvinia.labi.android.push.card.SelectionListener;

class ChoiceClickListener implements DialogInterface.OnClickListener {
    final DateChoiceDialog owner;
    final SelectionListener callback;
    final String[] items;

    ChoiceClickListener(DateChoiceDialog owner, SelectionListener callback, String[] items){
        this.owner = owner;
        this.callback = callback;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is an index into the same items array that the dialog was built from.
        callback.onSelect(items[which], which);
        dialog.dismiss();
    }
}
