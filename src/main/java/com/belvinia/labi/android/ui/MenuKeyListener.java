/*
 * Lets the hardware menu key close the bottom menu popup while it is showing.
 */
package com.belvinia.labi.android.ui;

import android.view.KeyEvent;
import android.view.View;

import com.belvinia.labi.android.utility.LogUtils;

class MenuKeyListener implements View.OnKeyListener {
   final LaBiContactSyncActivity activity;
   
   MenuKeyListener(LaBiContactSyncActivity activity) {
      super();
      this.activity = activity;
   }

   public boolean onKey(View v, int keyCode, KeyEvent event) {
      LogUtils.logError("LaBiContactSyncActivity", "menu onKey, keyCode:" + keyCode);
      // Acts only on key-up of MENU while the popup exists and is showing, and then consumes the
      // event. Every other key, including key-down, returns false so normal handling continues.
      if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_MENU && activity.popupWindow != null
            && activity.popupWindow.isShowing()) {
         activity.hideBottomMenu();
         return true;
      }
      
      return false;
   }
}
