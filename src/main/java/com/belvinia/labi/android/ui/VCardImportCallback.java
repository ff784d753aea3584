/*
 * Relays vCard progress and results. Progress goes to the activity's sendSyncCommand with 10 as
 * the second value. A result is parsed into message 1031 with arg1 set to 7 and posted to
 * LaBiService.
 */
package com.belvinia.labi.android.ui;

import android.os.Message;

import com.belvinia.labi.android.pim.vcard.VCardCallback;
import com.belvinia.labi.android.push.service.LaBiService;

class VCardImportCallback implements VCardCallback {
   
   final LaBiContactSyncActivity activity;

   VCardImportCallback(LaBiContactSyncActivity activity) {
      super();
      this.activity = activity;
   }

   @Override
   public void onProgress(int current) {
      activity.sendSyncCommand(current, 10);
   }

   @Override
   public void onResult(String type, String result) {
      Message msg = Message.obtain();
      msg.what = 1031;
      msg.arg1 = 7;
      // Integer.parseInt throws NumberFormatException on a non-numeric result, and that exception
      // reaches the caller of onResult.
      msg.arg2 = Integer.parseInt(result);
      LaBiService.postMessage(msg);
   }
}
