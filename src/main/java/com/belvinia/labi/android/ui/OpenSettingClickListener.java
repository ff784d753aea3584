/*
 * Closes the group menu and opens GroupSettingActivity for the current group GUID with request
 * code 1. The settings result comes back to this activity's onActivityResult under that code.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.view.View;

class OpenSettingClickListener implements View.OnClickListener {
   final AdvanceGroupBaseActivity activity;

   OpenSettingClickListener(AdvanceGroupBaseActivity activity) {
      this.activity = activity;
   }

   public void onClick(View view) {
      this.activity.dismissGroupMenu();
      Intent intent = new Intent();
      intent.putExtra("advanceGroupGuid", this.activity.advanceGroupGuid);
      intent.setClass(this.activity, GroupSettingActivity.class);
      this.activity.startActivityForResult(intent, 1);
   }
}
