/*
 * Closes the bottom menu and then runs updateMediaSync on the activity. This happens only when the
 * scheduler holds no event of type 256 and waitingForSim is false. Otherwise it shows a long toast
 * with the expired string. The menu is hidden before the check.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.R;
import android.view.View;
import android.widget.Toast;

import com.belvinia.labi.android.sync.engine.SyncScheduler;

class ContactOptionThreeClickListener implements View.OnClickListener {
   final LaBiContactSyncActivity activity;
   
   ContactOptionThreeClickListener(LaBiContactSyncActivity activity) {
      super();
      this.activity = activity;
   }

   public void onClick(View v) {
      activity.hideBottomMenu();
      if (SyncScheduler.getInstance().findEventByType(256) == null
            && !activity.waitingForSim) {
         activity.updateMediaSync();
      } else {// 如果正在同步，或时间机器还在运行，则不启动
         Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.expired),
               Toast.LENGTH_LONG).show();
      }
   }
}
