/*
 * Timer task that, when its delay elapses, toggles the soft keyboard through the activity's input
 * method service from the timer thread.
 */
package com.belvinia.labi.android.ui;

import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class ShowKeyboardTask extends TimerTask {
   final AdvanceGroupActiveActivity activity;

   ShowKeyboardTask(AdvanceGroupActiveActivity activity) {
      this.activity = activity;
   }

   public void run() {
      ((InputMethodManager)this.activity.getSystemService("input_method")).toggleSoftInput(0, 2);
   }
}
