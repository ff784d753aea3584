/*
 * Timer task that ticks the activity's countdown down by one and posts the new value as arg1 to
 * the UI handler. For example, 60 becomes 59 and 59 is sent.
 */
package com.belvinia.labi.android.ui;

import android.os.Message;

import java.util.TimerTask;

class CountdownTask extends TimerTask {
   final AdvanceGroupActiveActivity activity;

   CountdownTask(AdvanceGroupActiveActivity activity) {
      this.activity = activity;
   }

   public void run() {
      this.activity.countdownSeconds -= 1;
      Message message = new Message();
      message.arg1 = this.activity.countdownSeconds;
      this.activity.uiHandler.sendMessage(message);
   }
}
