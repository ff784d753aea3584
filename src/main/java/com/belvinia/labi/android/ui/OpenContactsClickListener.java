/*
 * Menu item that stores 1 in the static selectedIndex shared by all group screens and closes the
 * group menu. It then opens AdvanceGroupContactsActivity with the group GUID, unless the current
 * activity already is that screen.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.view.View;

class OpenContactsClickListener implements View.OnClickListener {
   final AdvanceGroupBaseActivity activity;

   OpenContactsClickListener(AdvanceGroupBaseActivity activity) {
      this.activity = activity;
   }

   public void onClick(View view) {
      AdvanceGroupBaseActivity.selectedIndex = 1;
      this.activity.dismissGroupMenu();
      if(!(this.activity instanceof AdvanceGroupContactsActivity)) {
         Intent intent = new Intent();
         intent.putExtra("advanceGroupGuid", this.activity.advanceGroupGuid);
         intent.setClass(this.activity, AdvanceGroupContactsActivity.class);
         this.activity.startActivity(intent);
      }

   }
}
