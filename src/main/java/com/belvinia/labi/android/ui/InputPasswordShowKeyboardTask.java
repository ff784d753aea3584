/*
 * Timer task that fetches the input method service from the activity and toggles the soft
 * keyboard. Its run method executes on the Timer's thread, not on the UI thread.
 */
package com.belvinia.labi.android.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class InputPasswordShowKeyboardTask extends TimerTask {

    final InputPasswordActivity activity;

    InputPasswordShowKeyboardTask(InputPasswordActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
