package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.view.View;

/**
 * Menu entry for the group's recycle bin.
 */
class MenuSecondClickListener implements View.OnClickListener {
   final AdvanceGroupBaseActivity activity;

   MenuSecondClickListener(AdvanceGroupBaseActivity activity) {
      this.activity = activity;
   }

   public void onClick(View view) {
      this.activity.dismissGroupMenu();
      Intent intent = new Intent();
      intent.putExtra("advanceGroupGuid", this.activity.advanceGroupGuid);
      intent.setClass(this.activity, AdvanceGroupRecycleActivity.class);
      this.activity.startActivity(intent);
   }
}
