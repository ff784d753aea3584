/*
 * Click listener that finishes the activity it was built with, so tapping the bound view closes
 * that screen.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class BaseFinishClickListener implements View.OnClickListener {
   final AdvanceGroupBaseActivity activity;

   BaseFinishClickListener(AdvanceGroupBaseActivity activity) {
      this.activity = activity;
   }

   public void onClick(View view) {
      this.activity.finish();
   }
}
