/*
 * Key listener that lets the menu key close the backup screen's popup while that popup is showing.
 */
package com.belvinia.labi.android.ui;

import android.view.KeyEvent;
import android.view.View;

class BackupKeyListener implements View.OnKeyListener {

    final BackupActivity activity;

    BackupKeyListener(BackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        boolean ret1 = false;

        if (event.getAction() == KeyEvent.ACTION_UP
                && keyCode == KeyEvent.KEYCODE_MENU) {

            // Returns true, consuming the event, only for a menu-key release while the popup
            // exists and is showing; any other key or action returns false.
            if(activity.popupWindow != null && activity.popupWindow.isShowing()){
                activity.dismissPopup();
                ret1 = true;
            }

        }
        return ret1;
    }
}
