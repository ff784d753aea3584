/*
 * Toggles the soft keyboard for the name screen when its timer fires, using no show flags and
 * HIDE_NOT_ALWAYS (2); it runs on the timer's thread.
 */
package com.belvinia.labi.android.ui;

import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class ShowKeyboardDelayTask extends TimerTask {
    final SetPersonNameActivity activity;

    ShowKeyboardDelayTask(SetPersonNameActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        ((InputMethodManager)this.activity.getSystemService("input_method")).toggleSoftInput(0, 2);
    }
}
