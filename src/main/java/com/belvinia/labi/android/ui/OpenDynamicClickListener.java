/*
 * Menu item that stores 0 in the static selectedIndex shared by the group screens and closes the
 * group menu. It then opens AdvanceGroupDynamicActivity with the group GUID, skipping the start
 * when already on that screen.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.view.View;

class OpenDynamicClickListener implements View.OnClickListener {
   final AdvanceGroupBaseActivity activity;

   OpenDynamicClickListener(AdvanceGroupBaseActivity activity) {
      this.activity = activity;
   }

   public void onClick(View view) {
      AdvanceGroupBaseActivity.selectedIndex = 0;
      this.activity.dismissGroupMenu();
      if(!(this.activity instanceof AdvanceGroupDynamicActivity)) {
         Intent intent = new Intent();
         intent.putExtra("advanceGroupGuid", this.activity.advanceGroupGuid);
         intent.setClass(this.activity, AdvanceGroupDynamicActivity.class);
         this.activity.startActivity(intent);
      }

   }
}
