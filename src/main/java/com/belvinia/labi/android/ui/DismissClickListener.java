/*
 * Dialog button listener whose onClick is empty; the press itself, not this code, closes the
 * dialog.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

    final MainPageFragment owner;

    DismissClickListener(MainPageFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
