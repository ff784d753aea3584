/*
 * Opens the sliding activity through the contact sync activity when the sync button is clicked.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class SyncButtonClickListener implements View.OnClickListener {
   final LaBiContactSyncActivity activity;
   
   SyncButtonClickListener(LaBiContactSyncActivity activity) {
      super();
      this.activity = activity;
   }

   public void onClick(View v) {
      activity.openSlidingActivity();
   }
}
