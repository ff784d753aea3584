/*
 * Handles a click by giving the sync icon its plain option-selector background and then opening
 * the contact sync activity's bottom menu.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.R;
import android.view.View;

class BackgroundResetClickListener implements View.OnClickListener {
   final LaBiContactSyncActivity activity;
   
   BackgroundResetClickListener(LaBiContactSyncActivity activity) {
      this.activity = activity;
   }

   public void onClick(View view) {
      activity.syncIcon.setBackgroundResource(R.drawable.contact_option_selector);
      activity.showBottomMenu();
   }
}
