/*
 * Posted 100 ms after a text push to toggle the soft keyboard; the hide flag 2 is the
 * hide-not-always flag.
 */
package com.belvinia.labi.android.ui;

import android.view.inputmethod.InputMethodManager;

class ToggleKeyboardRunnable
    implements Runnable
{
    final AddPushTask task;

    ToggleKeyboardRunnable(AddPushTask addpushtask)
    {
        task = addpushtask;
    }

    public void run()
    {
        ((InputMethodManager)task.activity.getSystemService("input_method")).toggleSoftInput(0, 2);
    }
}
