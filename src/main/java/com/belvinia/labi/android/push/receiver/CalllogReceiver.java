/*
 * Reacts to phone-state broadcasts in two steps. First it restarts the background data service
 * when it is down and no user close time is set. Then, once the state is idle, it decides whether
 * to launch CalllogNotifyService. A reminder is due only when the CRC status is not "1", the
 * notify period is not -1, and both the last call time and the last reminder time from
 * LaBiSettings are older than that period. When a reminder starts and no LaBiService instance
 * exists, the data service is started as well.
 */
package com.belvinia.labi.android.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.push.calllog.CalllogNotifyService;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.ui.LaBiApp;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.PhoneDataUtils;

public class CalllogReceiver extends BroadcastReceiver {
	private final String tag = "CalllogReceiver";

	@Override
    public void onReceive(Context context, Intent intent){
		LogUtils.logInfo(tag, "a calllog broadcast");
		// Auto-start is tried on every broadcast, before the reminder check. A failure to start is
		// printed, and the check still runs.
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
		
		// Only the idle state can lead to a reminder. A ringing or off-hook state, or a missing
		// extra (null), leaves needCheck false.
		String callState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		boolean needCheck = false;
		if(!TelephonyManager.EXTRA_STATE_IDLE.equals(callState)){
			needCheck = false;
		}
		else if("1".equals(LaBiSettings.getCrcStatus())){
			needCheck = false;
		}
		else{
		    int notifyPeriod = LaBiSettings.getNotifyPeriod();
		
		    // A period of -1 turns call-log reminders off entirely.
		    if(notifyPeriod != -1){
			    long lastCallLogTime = 0;
			    long callLogNotifyTime = 0;
			    // If either read throws, that time stays 0. Its age is then the whole current
			    // epoch time, so that half of the test passes.
			    try {
				    lastCallLogTime = LaBiSettings.getCallTime();
				    callLogNotifyTime = LaBiSettings.getCallLogNotifyTime();
			    } catch (Exception e) {
				    e.printStackTrace();
			    }
			
			    long now = System.currentTimeMillis();
			
			    // notifyPeriod is in days and the product is long arithmetic: 7 gives 604,800,000
			    // ms. Both the last call and the last reminder must be older
			    // than this.
			    if(now - lastCallLogTime > notifyPeriod * 24 * 3600 * 1000L
				    && now - callLogNotifyTime > notifyPeriod * 24 * 3600 * 1000L 
				    ){
				    needCheck = true;
			    }
			    else{
					needCheck = false;
			    }
		    }
		    else{
			    needCheck = false;
		    }
		}
		
			
		if(needCheck){
			context.startService(new Intent(context, CalllogNotifyService.class));
		}
		// Unlike the auto-start above, this start has no try block. It depends only on the static
		// instance being null, not on the close-time setting.
		if(needCheck && LaBiService.instance == null){
			LaBiApp.getInstance().startDataService();
		}
	}
}
