package com.belvinia.labi.android.push.sms;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.belvinia.labi.android.push.connection.LaBiConnection;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.ui.LaBiApp;
import com.belvinia.labi.android.utility.DeviceInfo;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.ParseUtil;
import com.belvinia.labi.android.utility.PhoneDataUtils;
import com.belvinia.labi.android.utility.iq.BaseRequest;
import com.belvinia.labi.android.utility.iq.ChangeBundle;
import com.belvinia.labi.android.utility.iq.SmsMessageFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * SMS相关功能的实现
 * 
 * 
 */
public class SmsAction {

	/**
	 * SentRecords from successful sends, created on first use. Entries older than 10 minutes are
	 * dropped by purgeExpired.
	 */
	private static ArrayList sentRecords;

	/**
	 * Called after each send attempt, so the list keeps only records from the last 10 minutes.
	 */
	private static void purgeExpired() {
		if (sentRecords != null) {
			Iterator iter = sentRecords.iterator();
			while (iter != null && iter.hasNext()) {
				SentRecord r = (SentRecord) iter.next();
				if (!isRecent(r.getTime())) {
					iter.remove();
				}
			}
		}
	}

	/**
	 * Sending runs on its own thread so the caller does not wait for validation or the send.
	 */
	public static void sendSmsFromWeb(BaseRequest in) {
		LogUtils.logInfo("SMSAction", "Send sms from web");

		Thread t = new SendSmsThread(in);
		t.start();
	}

	/**
	 * Window is 10 * 60 * 1000 = 600000 ms, i.e. 10 minutes after the record's time.
	 */
	private static boolean isRecent(long t) {
		return System.currentTimeMillis() <= (t + 10 * 60 * 1000);
	}

	/**
	 * 发送短信
	 * 
	 * @param s
	 */
	static void sendSms(final SmsSendItem s, final int sendCount) {

		LaBiService.acquirePartialWakeLock("sendSMSFromWeb");

		// The timestamp makes the action, and so the PendingIntent and receiver filter, specific
		// to this send.
		String actionName = "LaBi_SMS_SENT" + System.currentTimeMillis();

		Intent intentForRevice = new Intent(actionName);
		intentForRevice.putExtra("addr", s.getAddress());
		intentForRevice.putExtra("msg", s.getMsg());
		intentForRevice.putExtra("id", s.getPacketID());
		intentForRevice.putExtra("from", s.getFrom());
		// sendCount travels with the broadcast so the receiver can tell a first try (1) from the
		// retry (2).
		intentForRevice.putExtra("sendCount", sendCount);

		PendingIntent sentPI = PendingIntent.getBroadcast(LaBiApp.getInstance(),
				0, intentForRevice, 0);
		ArrayList<PendingIntent> arrayList = new ArrayList<PendingIntent>();
		arrayList.add(sentPI);

		// Registered before sending so the sent broadcast is not missed; the receiver unregisters
		// itself after one result.
		BroadcastReceiver br = new SmsSentReceiver(s);
		LaBiApp.getInstance().registerReceiver(br, new IntentFilter(actionName));
		try {
			SmsManager smsManager = SmsManager.getDefault();

			List<String> divideContents = smsManager.divideMessage(s.getMsg());
			smsManager.sendMultipartTextMessage(s.getAddress(), null,
					(ArrayList<String>) divideContents, arrayList, null);
		} catch (SecurityException se) {
			// A SecurityException is reported as "405", other exceptions as "101"; both write the
			// message to box type "3".
			LogUtils.logError("SMSAction", "Send SMS SecurityException Error");
			LaBiConnection.getInstance().sendPacketSafely(SmsMessageFactory.createErrorPacket(s.getFrom(), s.getPacketID(), "405"), null, null);

			// 写入发件箱
			PhoneDataUtils.insertSms(LaBiApp.getInstance(), s.getAddress(),
					"3", s.getMsg(), "1");
		} catch (Exception e) {
			LogUtils.logError("SMSAction", "Send SMS Error:" + e.toString());
			LaBiConnection.getInstance().sendPacketSafely(SmsMessageFactory.createErrorPacket(s.getFrom(), s.getPacketID(), "101"), null, null);

			// 写入发件箱
			PhoneDataUtils.insertSms(LaBiApp.getInstance(), s.getAddress(),
					"3", s.getMsg(), "1");
		}

		// Runs before the wake lock is released, whichever branch was taken.
		purgeExpired();

		LaBiService.releasePartialWakeLock("sendSMSFromWeb");

	}

	/**
	 * 创建虚拟的短信
	 * 
	 * @param in
	 */
	public static void createVirtualSms(BaseRequest in) {
		LogUtils.logInfo("SMSAction", "create virtual SMS");

		// From API 19 only the default SMS app can write to the SMS provider, so message 1044 is
		// posted when LaBi is not the default.
		if (DeviceInfo.getSdkVersion() >= 19)
		{
			String defaultPackage = Telephony.Sms.getDefaultSmsPackage(LaBiApp.getInstance());
			String laBiPackage = LaBiApp.getInstance().getPackageName();

			if ((defaultPackage != null) && (laBiPackage != null)) {
				if (!defaultPackage.equals(laBiPackage)) {
					Message message = Message.obtain();
					message.what = 1044;
					LaBiService.postMessage(message);
				}
			}
		}
		SmsQueryItem q = (SmsQueryItem) in;


		if (TextUtils.isEmpty(q.getAddress()) || TextUtils.isEmpty(q.getMsg())) {
			LaBiConnection.getInstance().sendPacketSafely(SmsMessageFactory.createErrorPacket((ChangeBundle) in), null, null);
			return;
		}
		// type代表短信类型,1.接收到短信2.已发送短信3.草稿箱，这里只是保存在已收件箱和已发件箱
		if ((!q.getSmsType().equals("1")) && (!q.getSmsType().equals("2"))) {
			LaBiConnection.getInstance().sendPacketSafely(SmsMessageFactory.createErrorPacket((ChangeBundle) in), null, null);
		} else {
			// 保存短信到已接信箱或者已发信箱中
			PhoneDataUtils.insertSmsWithDate(LaBiApp.getInstance(),
					q.getAddress(), q.getSmsType(), q.getMsg(), q.getIr(),
					ParseUtil.timestampOrNow(q.getDt()));
			LaBiConnection.getInstance().sendPacketSafely(SmsMessageFactory.createSuccessPacket((ChangeBundle) in), null, null);
			LaBiService.acquireTimeoutWakeLock("SMS_ACTION");
		}

	}

	/**
	 * 标记短信为已读
	 * 
	 * @param in
	 */
	public static void markAsRead(BaseRequest in) {
		LogUtils.logInfo("SMSAction", "set a SMS as readed");
		SmsReadResult s = (SmsReadResult) in;

		List items = s.getItems();
		if (items != null) {
			Iterator it = items.iterator();
			while (it.hasNext()) {
				SmsReadItem item = (SmsReadItem) it.next();
				PhoneDataUtils.markSmsAsRead(LaBiApp.getInstance(),
						item.getLuid());
			}
		}
		// The success packet is sent even when the item list is null.
		LaBiConnection.getInstance().sendPacketSafely(SmsMessageFactory.createSuccessPacket((ChangeBundle) in), null, null);
	}

	/**
	 * Null message or address counts as already sent, so the caller skips sending.
	 */
	static boolean isSentRecently(String message, String address) {
		if (message == null || address == null) {
			return true;
		}
		if (sentRecords != null) {
			Iterator iter = sentRecords.iterator();
			while (iter.hasNext()) {
				SentRecord r = (SentRecord) iter.next();
				// recordSent stores the address in the record's message slot and the message in its address slot
				if (address.equals(r.getMessage())
						&& message.equals(r.getAddress()) && isRecent(r.getTime())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Called from SmsSentReceiver only on RESULT_OK, so failed sends never block a resend.
	 */
	static void recordSent(String address, String message) {
		SentRecord record = new SentRecord(address, message);
		if (sentRecords == null) {
			sentRecords = new ArrayList();
		}
		sentRecords.add(record);

	}

}
