/*
 * Timer task that, when run, toggles the soft keyboard through the bind screen's input method
 * service.
 */
package com.belvinia.labi.android.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class BindShowKeyboardTask extends TimerTask {

    final BindActivity activity;

    BindShowKeyboardTask(BindActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        // 显示输入法
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // This is a toggle, so running it while the keyboard is already up hides it instead of
        // showing it.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
