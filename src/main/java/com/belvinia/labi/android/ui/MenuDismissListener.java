/*
 * Resets the menu button background when the group menu popup closes, undoing the colour that
 * ToggleMenuClickListener sets before opening it.
 */
package com.belvinia.labi.android.ui;

import android.widget.PopupWindow;
import com.belvinia.labi.android.R;

class MenuDismissListener implements PopupWindow.OnDismissListener {
   final AdvanceGroupBaseActivity activity;

   MenuDismissListener(AdvanceGroupBaseActivity activity) {
      this.activity = activity;
   }

   public void onDismiss() {
      this.activity.menuButton.setBackgroundResource(R.color.title_back_color);
   }
}
