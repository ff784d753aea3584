/*
 * Click listener that finishes its AdvanceGroupActiveActivity, so tapping the bound view closes
 * that screen.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
   final AdvanceGroupActiveActivity activity;

   FinishClickListener(AdvanceGroupActiveActivity activity) {
      this.activity = activity;
   }

   public void onClick(View view) {
      this.activity.finish();
   }
}
