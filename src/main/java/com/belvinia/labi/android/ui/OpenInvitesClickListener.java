/*
 * Closes the group menu and always starts InvitesMemberActivity for the current group GUID. Unlike
 * the tab listeners, it neither changes selectedIndex nor checks which activity is current.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.view.View;

class OpenInvitesClickListener implements View.OnClickListener {
   final AdvanceGroupBaseActivity activity;

   OpenInvitesClickListener(AdvanceGroupBaseActivity activity) {
      this.activity = activity;
   }

   public void onClick(View view) {
      this.activity.dismissGroupMenu();
      Intent intent = new Intent();
      intent.putExtra("advanceGroupGuid", this.activity.advanceGroupGuid);
      intent.setClass(this.activity, InvitesMemberActivity.class);
      this.activity.startActivity(intent);
   }
}
