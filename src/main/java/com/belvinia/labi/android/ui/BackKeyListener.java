/*
 * Dialog key listener that consumes the Back key by returning true, so the dialog's default Back
 * handling never runs; every other key returns false and passes on.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {

    final MainPageFragment owner;

    BackKeyListener(MainPageFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }

}
