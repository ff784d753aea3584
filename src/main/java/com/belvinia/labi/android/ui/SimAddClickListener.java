/*
 * Posts a scheduler event of type 256 with the values 17 and 16777472. It does this only when no
 * event of that type is already queued and the activity isn't waiting for SIM work, so repeated
 * clicks cannot queue a second one. Otherwise it shows a long toast with the expired string.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.R;
import android.view.View;
import android.widget.Toast;

import com.belvinia.labi.android.sync.engine.SyncScheduler;

class SimAddClickListener implements View.OnClickListener {
   final LaBiContactSyncActivity activity;
   
   SimAddClickListener(LaBiContactSyncActivity activity) {
      super();
      this.activity = activity;
   }

   public void onClick(View v) {
      if (SyncScheduler.getInstance().findEventByType(256) == null
            && !activity.waitingForSim) {
         int flags = 16777472;
         SyncScheduler.postEventWithFlags(256, 17, flags);
      } else {
         Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.expired),
               Toast.LENGTH_LONG).show();
      }
   }
}
