/*
 * On a screen-unlock broadcast, restarts the background data service when PhoneDataUtils reports
 * it is not running and the user close time is unset. Otherwise it only logs.
 */
package com.belvinia.labi.android.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belvinia.labi.android.ui.LaBiApp;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.PhoneDataUtils;

public class ScreenUnlockReceiver extends BroadcastReceiver {
    private final String tag = "ScreenUnlockReceiver";

    public ScreenUnlockReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.logInfo(tag, "screen is unlock");

	// Uses the same rule as the call and SMS receivers: a set close time blocks the restart. A
	// failure inside startDataService is caught and printed.
	if(!PhoneDataUtils.isLaBiServiceRunning(context)){
			LogUtils.logInfo(tag, "labi is not running");
			if(PhoneDataUtils.isUserCloseTimeUnset()){
				try {
					LaBiApp.getInstance().startDataService();
				} catch (Exception e) {
	                e.printStackTrace();
				}
			}
			else{
				LogUtils.logInfo(tag, "labi is not need auto start");
			}
		}
    }
}
