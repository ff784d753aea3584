/*
 * Timer task that toggles the soft keyboard for the given activity. A hidden keyboard is shown and
 * a visible one is hidden. It runs on the Timer's thread, not the UI thread.
 */
package com.belvinia.labi.android.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class KeyboardToggleTask extends TimerTask {

    final ActivePhoneActivity activity;

    KeyboardToggleTask(ActivePhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
