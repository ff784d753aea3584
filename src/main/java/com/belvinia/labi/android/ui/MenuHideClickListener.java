/*
 * Closes the contact sync activity's bottom menu on any click of the bound view.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class MenuHideClickListener implements View.OnClickListener {
   final LaBiContactSyncActivity activity;
   
   MenuHideClickListener(LaBiContactSyncActivity activity) {
      this.activity = activity;
   }

   public void onClick(View v) {
      activity.hideBottomMenu();
   }
}
