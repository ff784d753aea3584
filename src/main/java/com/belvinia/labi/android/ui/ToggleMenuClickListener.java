/*
 * Highlights the menu button and opens the group menu. MenuDismissListener restores the button
 * background when that menu closes.
 */
package com.belvinia.labi.android.ui;

import android.view.View;
import com.belvinia.labi.android.R;

class ToggleMenuClickListener implements View.OnClickListener {
   final AdvanceGroupBaseActivity activity;

   ToggleMenuClickListener(AdvanceGroupBaseActivity activity) {
      this.activity = activity;
   }

   public void onClick(View view) {
      this.activity.menuButton.setBackgroundResource(R.color.new_background);
      this.activity.showGroupMenu();
   }
}
