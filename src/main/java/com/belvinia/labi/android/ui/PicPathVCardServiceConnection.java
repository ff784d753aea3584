/*
 * Keeps the activity's ioService field pointing at the vCard service while it is bound: it is set
 * from the VCardBinder on connect and reset to null on disconnect, so users of the field must
 * check for null.
 */
package com.belvinia.labi.android.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.belvinia.labi.android.pim.vcard.VCardBinder;

class PicPathVCardServiceConnection implements ServiceConnection {
    final SetPicPathActivity activity;

    PicPathVCardServiceConnection(SetPicPathActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The cast fails if the service returns a binder that is not a VCardBinder.
        this.activity.ioService = ((VCardBinder)binder).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        this.activity.ioService = null;
    }
}
