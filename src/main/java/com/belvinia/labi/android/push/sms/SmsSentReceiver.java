package com.belvinia.labi.android.push.sms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import com.belvinia.labi.android.push.connection.LaBiConnection;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.ui.LaBiApp;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.PhoneDataUtils;
import com.belvinia.labi.android.utility.iq.SmsMessageFactory;

/**
 * Handles the single sent-status broadcast for one send and then unregisters itself.
 */
final class SmsSentReceiver extends BroadcastReceiver {

	final SmsSendItem request;

	SmsSentReceiver(SmsSendItem sms) {
		this.request = sms;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// Keeps the device awake while the result is reported and stored.
		LaBiService.acquireTimeoutWakeLock("SMS_ACTION");
		String id = intent.getStringExtra("id");
		String from = intent.getStringExtra("from");
		String addr = intent.getStringExtra("addr");
		String msg = intent.getStringExtra("msg");
		int sendCount = intent.getIntExtra("sendCount", 1);

		switch (getResultCode()) {
		case Activity.RESULT_OK:
			LogUtils.logInfo("SMSAction", "Send SMS OK");

			LaBiConnection.getInstance().sendPacketSafely(SmsMessageFactory.createSuccessPacket(from, id), null, null);

			// 写入发件箱
			PhoneDataUtils.insertSms(LaBiApp.getInstance(), addr,
					"2", msg, "1");

			// 把信息缓存起来，用于以后是否已经重复发送的判断
			SmsAction.recordSent(addr, msg);
			break;
		// A generic failure on the first try resends once with sendCount 2; a second failure is
		// reported as "101".
		case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
			LogUtils.logError("SMSAction", "Send SMS RESULT_ERROR_GENERIC_FAILURE");
			if (sendCount == 1) {
				LogUtils.logInfo("SMSAction", "send sms once again");
				// The retry uses the original request object, not the extras read above.
				SmsAction.sendSms(request, 2);
			} else {
				LaBiConnection.getInstance().sendPacketSafely(SmsMessageFactory.createErrorPacket(from, id, "101"), null, null);
				// 写入发件箱
				PhoneDataUtils.insertSms(LaBiApp.getInstance(), addr,
						"3", msg, "1");
			}
			break;
		default:
			LogUtils.logError("SMSAction", "Send SMS Result Fail,errorcode:" + getResultCode());
			LaBiConnection.getInstance().sendPacketSafely(SmsMessageFactory.createErrorPacket(from, id, "101"), null, null);
			// 写入发件箱
			PhoneDataUtils.insertSms(LaBiApp.getInstance(), addr,
					"3", msg, "1");
		}

		// 尝试移除receiver
		try {
			// Unregistering a receiver that is no longer registered throws, so the error is caught
			// and only logged.
			LaBiApp.getInstance().unregisterReceiver(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
