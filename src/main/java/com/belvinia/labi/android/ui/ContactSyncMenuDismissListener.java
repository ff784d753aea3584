/*
 * When the bottom menu popup is dismissed, switches the sync icon to its left highlight selector
 * background, replacing the plain background set just before the menu was shown.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.R;
import android.widget.PopupWindow;

class ContactSyncMenuDismissListener implements PopupWindow.OnDismissListener {
   final LaBiContactSyncActivity activity;
   
   ContactSyncMenuDismissListener(LaBiContactSyncActivity activity) {
      super();
      this.activity = activity;
   }

   public void onDismiss() {
      activity.syncIcon.setBackgroundResource(R.drawable.contact_option_highlight_selector_left);
   }
}
