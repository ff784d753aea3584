/*
 * Menu item that stores 2 in the static selectedIndex shared by the group screens and closes the
 * group menu. It then opens AdvanceGroupMemberActivity with the group GUID, unless the current
 * activity already is that screen.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.view.View;

class OpenMemberClickListener implements View.OnClickListener {
   final AdvanceGroupBaseActivity activity;

   OpenMemberClickListener(AdvanceGroupBaseActivity activity) {
      this.activity = activity;
   }

   public void onClick(View view) {
      AdvanceGroupBaseActivity.selectedIndex = 2;
      this.activity.dismissGroupMenu();
      if(!(this.activity instanceof AdvanceGroupMemberActivity)) {
         Intent intent = new Intent();
         intent.putExtra("advanceGroupGuid", this.activity.advanceGroupGuid);
         intent.setClass(this.activity, AdvanceGroupMemberActivity.class);
         this.activity.startActivity(intent);
      }

   }
}
