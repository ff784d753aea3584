package com.belvinia.labi.android.ui;

import android.os.Message;

import com.belvinia.labi.android.pim.vcard.VCardCallback;
import com.belvinia.labi.android.push.service.LaBiService;

class ContactSyncExportCallback implements VCardCallback {
   final LaBiContactSyncActivity activity;
   
   ContactSyncExportCallback(LaBiContactSyncActivity activity) {
      super();
      this.activity = activity;
   }

   @Override
   public void onProgress(int current) {
      // Export progress is sent with code 30; import uses 10.
      activity.sendSyncCommand(current, 30);
   }

   @Override
   public void onResult(String type, String result) {
      Message msg = Message.obtain();
      msg.what = 1032;
      msg.arg1 = 7;
      // A non-numeric result throws NumberFormatException before any message is posted.
      msg.arg2 = Integer.parseInt(result);
      LaBiService.postMessage(msg);
   }
}
