/*
 * Tracks the bound vCard service for the contact sync activity. On connect, the binder is cast to
 * VCardBinder and its service is stored in vcardService. On disconnect, that field is set back to
 * null, so code reading it can find null after the connection drops.
 */
package com.belvinia.labi.android.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.belvinia.labi.android.pim.vcard.VCardBinder;

class VCardServiceConnection implements ServiceConnection {
   final LaBiContactSyncActivity activity;
   
   VCardServiceConnection(LaBiContactSyncActivity activity) {
      super();
      this.activity = activity;
   }

   public void onServiceConnected(ComponentName name, IBinder service) {
      activity.vcardService = ((VCardBinder) service).getService();
   }

   public void onServiceDisconnected(ComponentName name) {
      activity.vcardService = null;
   }
}
