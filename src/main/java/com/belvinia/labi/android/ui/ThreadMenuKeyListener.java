/*
 * Closes the thread popup menu when the menu key is released while the menu is showing, and
 * consumes that event; every other key event returns false, so normal handling continues.
 */
package com.belvinia.labi.android.ui;

import android.view.KeyEvent;
import android.view.View;

import com.belvinia.labi.android.utility.LogUtils;

class ThreadMenuKeyListener implements View.OnKeyListener {
    final ThreadActivity activity;

    ThreadMenuKeyListener(ThreadActivity threadActivity) {
        this.activity = threadActivity;
    }

    @Override // android.view.View.OnKeyListener
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        LogUtils.logError("ThreadActivity", "menu onKey, keyCode:" + i);
        // Action 1 is KeyEvent.ACTION_UP and key code 82 is KEYCODE_MENU. The popup must exist and
        // be showing; every key is logged first, at error level.
        if (keyEvent.getAction() != 1 || i != 82 || this.activity.popupWindow == null || !this.activity.popupWindow.isShowing()) {
            return false;
        }
        this.activity.dismissPopupMenu();
        return true;
    }
}
