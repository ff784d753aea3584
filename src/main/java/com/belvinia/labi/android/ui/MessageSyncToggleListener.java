/*
 * Starts a message sync on click: when no type-16 event is queued, it posts event 17 if the wifi
 * setting allows and then event 16; otherwise it shows an in-progress toast.
 */
package com.belvinia.labi.android.ui;

import android.view.View;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.sync.engine.SyncScheduler;
import com.belvinia.labi.android.utility.DeviceInfo;

class MessageSyncToggleListener implements View.OnClickListener {
    final LaBiMessageSyncActivity activity;
    
    MessageSyncToggleListener(LaBiMessageSyncActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        // Starts nothing while an event of type 16 is still queued.
        if (SyncScheduler.getInstance().findEventByType(16) == null) {

            // Same as: wifi-only setting off, or wifi connected. Otherwise event 17 is skipped.
            if ((LaBiSettings.isSyncMmsOnWifi() && DeviceInfo.isWifiConnected())
                    || !LaBiSettings.isSyncMmsOnWifi()) {
                // Both posts pass 17 as the second argument. With wifi-only on and wifi off, only
                // 16 is posted.
                SyncScheduler.postEventWithFlags(17, 17, 0);
            }
            // Always posted, after 17.
            SyncScheduler.postEventWithFlags(16, 17, 0);
        } 
        else {
            // A second tap while 16 is still queued lands here, so repeated taps do not stack sync
            // events.
            Toast.makeText(
                        activity.getApplicationContext(),
                        activity.getString(R.string.LABI_IDS_DATA_SYNCHRONIZATION_IN_PROGRESS),
                        Toast.LENGTH_LONG).show();
        }
    }
}
