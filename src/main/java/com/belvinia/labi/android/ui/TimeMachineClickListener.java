/*
 * Closes the bottom menu and then opens the time machine info screen, but only while no scheduler
 * event of type 256 is queued and the activity isn't waiting for SIM work. Otherwise it shows a
 * long toast with the expired string.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.R;
import android.view.View;
import android.widget.Toast;

import com.belvinia.labi.android.sync.engine.SyncScheduler;

class TimeMachineClickListener implements View.OnClickListener {
   final LaBiContactSyncActivity activity;
   
   TimeMachineClickListener(LaBiContactSyncActivity activity) {
      super();
      this.activity = activity;
   }

   public void onClick(View v) {
      activity.hideBottomMenu();
      if (SyncScheduler.getInstance().findEventByType(256) == null
            && !activity.waitingForSim) {
         activity.openActivity(TimeMachineInfoActivity.class);
      } else {
         Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.expired),
               Toast.LENGTH_LONG).show();
      }
   }
}
