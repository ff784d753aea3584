/*
 * Closes the group menu popup when the attached view is clicked, by calling dismissGroupMenu on
 * the owning activity.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

/**
 * Closes the group menu popup.
 */
class HideMenuClickListener implements View.OnClickListener {
   final AdvanceGroupBaseActivity activity;

   HideMenuClickListener(AdvanceGroupBaseActivity activity) {
      this.activity = activity;
   }

   public void onClick(View view) {
      this.activity.dismissGroupMenu();
   }
}
