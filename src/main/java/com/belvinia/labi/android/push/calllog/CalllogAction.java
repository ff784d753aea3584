/*
 * Handles two call-log commands that arrive as parsed requests. makeCallFromWeb dials the number
 * in a CalllogRequest and answers through LaBiConnection with an error or success packet built
 * from that same request. createVirtualCalllog writes a CalllogRecord into the device call log
 * without dialing. Each method casts its argument, so callers must pass the matching subclass.
 */
package com.belvinia.labi.android.push.calllog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.belvinia.labi.android.push.connection.LaBiConnection;
import com.belvinia.labi.android.ui.LaBiApp;
import com.belvinia.labi.android.utility.ParseUtil;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.PhoneDataUtils;
import com.belvinia.labi.android.utility.iq.BaseRequest;
import com.belvinia.labi.android.utility.iq.ChangeBundle;
import com.belvinia.labi.android.utility.iq.SmsMessageFactory;

public class CalllogAction {

	public static void makeCallFromWeb(BaseRequest req) {
		LogUtils.logInfo("CalllogAction", "call from web");
		CalllogRequest callRequests = (CalllogRequest) req;
		// A null or empty number is answered with an error packet, and nothing is dialed.
		if (TextUtils.isEmpty(callRequests.getPnum())) {
			LaBiConnection.getInstance().sendPacketSafely(
					SmsMessageFactory.createErrorPacket((ChangeBundle) req), null, null);
		} else {
			TelephonyManager mgr = (TelephonyManager) LaBiApp.getInstance()
					.getSystemService(Context.TELEPHONY_SERVICE);
			int state = mgr.getCallState();
			LogUtils.logInfo("CalllogAction", "the state is " + state);
			// Any state other than idle, such as ringing or off-hook, refuses the request with an
			// error packet.
			if (state != TelephonyManager.CALL_STATE_IDLE) {
				
				LaBiConnection.getInstance().sendPacketSafely(
						SmsMessageFactory.createErrorPacket((ChangeBundle) req), null, null);
			} else {
				try {
					Intent intent = new Intent(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:"+
							callRequests.getPnum()));
					// Needed because the activity is started from the application context rather
					// than from an activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					LaBiApp.getInstance().startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					
					LogUtils.logError("CalllogAction", "make call exception");
					LaBiConnection.getInstance().sendPacketSafely(
							SmsMessageFactory.createErrorPacket((ChangeBundle) req), null,
							null);
					// Returns here so that the success packet below is not sent after the error
					// packet.
					return;

				}

				// Success here only means the dial activity was started, not that the call
				// connected.
				LaBiConnection.getInstance().sendPacketSafely(
						SmsMessageFactory.createSuccessPacket((ChangeBundle) req), null,
						null);
			}
		}
	}

	public static void createVirtualCalllog(BaseRequest req) {
		LogUtils.logInfo("CalllogAction", "create virtual calllog");
		CalllogRecord record = (CalllogRecord) req;
		// A null record is ignored. This method sends no reply packet in any case.
		if (record != null) {
			// A duration that parseLongOrDefault cannot use becomes 0L, and the datetime goes
			// through timestampOrNow before the entry is inserted.
			long duration = ParseUtil.parseLongOrDefault(record.getDuration(),
					0L);
			long datetime = ParseUtil.timestampOrNow(record.getDatetime());
			PhoneDataUtils.insertCallLog(LaBiApp.getInstance(),
					record.getPnum(), record.getCallType(), record.getAlias(), duration,
					datetime);
		}
	}

}
