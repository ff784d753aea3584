/*
 * Handles incoming-SMS broadcasts on one of two paths. On API 19 and later, when this app is the
 * default SMS app and the action is SMS_RECEIVED with extras, it assembles the text from the PDUs,
 * writes it to the system SMS provider, shows its own notification and returns. Every other case
 * restarts the data service if needed. It then starts SMSNotifyService when the SMS status is not
 * "1" and both the last SMS time and the last SMS reminder time are older than the notify period.
 * It also starts the data service when no LaBiService instance exists.
 */
package com.belvinia.labi.android.push.receiver;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.widget.RemoteViews;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.notice.NotificationCenter;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.push.sms.SMSNotifyService;
import com.belvinia.labi.android.ui.LaBiApp;
import com.belvinia.labi.android.ui.OtherSettingActivity;
import com.belvinia.labi.android.utility.DeviceInfo;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.PhoneDataUtils;

public class SMSReceiver extends BroadcastReceiver {
	private final String tag = "SMSReceiver";
	private final int limit = 6;

	/**
	 * Each PDU part's display body is appended here, so a multipart SMS is stored as one text.
	 */
	private StringBuilder bodyBuilder = new StringBuilder();
	//保存接送短信内容和号码
	private String sender;
	private long lastSmsTime;
	private Context context;
	private final String smsReceivedAction = "android.provider.Telephony.SMS_RECEIVED";
	
	/**
	 * Builds a custom-layout notification that plays the default sound and clears itself when
	 * tapped. Tapping it opens OtherSettingActivity with the extra "from" set to "1". With request
	 * code 0 and FLAG_UPDATE_CURRENT, a later PendingIntent for the same activity reuses this one
	 * and has its extras replaced.
	 */
	private void showNotification(){
		RemoteViews contentView = new RemoteViews(LaBiApp.getInstance().getPackageName(),
				R.layout.labi_notification_layout);
		contentView.setImageViewResource(R.id.notification_icon,
				R.drawable.labi);

		String bigText = LaBiApp.getInstance()
				.getString(R.string.push_sms_notify_title);
		String smallText = PushOpener.getString(R.string.push_sms_notify_content);
		contentView.setTextViewText(R.id.notification_title, bigText);
		contentView.setTextViewText(R.id.notification_text, smallText);

		Intent smsIntent = new Intent(context, OtherSettingActivity.class);
		smsIntent.putExtra("from", "1");
		PendingIntent contentIntent = PendingIntent.getActivity(
				LaBiApp.getInstance(), 0, smsIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notify = new Notification(R.drawable.labi,
				context.getResources().getString(R.string.push_calllog_ticker),
				System.currentTimeMillis());
		notify.icon = R.drawable.labi; // 通知的图标
		notify.contentView = contentView;
		notify.contentIntent = contentIntent;
		notify.defaults = Notification.DEFAULT_SOUND;
		notify.flags |= Notification.FLAG_AUTO_CANCEL; // 在通知栏上点击此通知后自动清除此通知
		NotificationCenter.getInstance(LaBiApp.getInstance()).showNotification(-10009,
				notify);
	}
	
	/**
	 * Stores the message in the system SMS content provider as unread (read 0) with type 1, the
	 * provider's inbox type. It is stamped with the current time, not the PDU timestamp. Since API
	 * 19 the provider accepts such writes only from the default SMS app, which the caller checks
	 * first.
	 */
	private void insertSms(String address,String body){
		ContentValues values = new ContentValues();  
		values.put("date", System.currentTimeMillis());  
		values.put("read", 0);  
		values.put("type", 1);
		values.put("address", address);  
		values.put("body", body);  
		Uri inserted = context.getContentResolver().insert(  
		  Uri.parse("content://sms"), values);    
	}

	@SuppressLint("NewApi")
	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtils.logInfo(tag, "a sms broadcast");
		//判断系统是否大于等于4.4
		if(DeviceInfo.getSdkVersion()>=19){
			//系统大于等于4.4
			String defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(LaBiApp.getInstance());
			String packageName = LaBiApp.getInstance().getPackageName();
			// If this app is not the default SMS app, or the action differs, or the extras are
			// null, control falls through to the reminder path below.
			if(defaultSmsPackage != null && packageName != null && defaultSmsPackage.equals(packageName)){
				 //成为默认的短信读写程序
				 this.context = context;
				 Bundle bundle = null;
				 
				 //判断是否是短信接受反馈
					if (intent.getAction().equals(smsReceivedAction)) {
						bundle = intent.getExtras(); // 获得extias
						if (bundle != null) {
							Object[] pdusobj = (Object[]) bundle.get("pdus");

							SmsMessage[] messages = new SmsMessage[pdusobj.length];
							// A long SMS arrives as several PDUs. Decoding them in array order
							// keeps the appended bodies in sequence.
							for (int i = 0; i < pdusobj.length; i++) {
								messages[i] = SmsMessage
										.createFromPdu((byte[]) pdusobj[i]);

							}
							
							// After the loop, sender and lastSmsTime hold the values from the last
							// part.
							for (SmsMessage message : messages) {
								bodyBuilder.append(message.getDisplayMessageBody());
								sender = message.getDisplayOriginatingAddress();
								lastSmsTime = message.getTimestampMillis();
							}
							//写入本地短信数据库
							insertSms(sender, bodyBuilder.toString());
							
							//发送通知栏通知
							showNotification();
							// Returning here skips the auto-start and reminder checks for a
							// message handled as the default SMS app.
							return;
						}
				   }
			}
			 
		}
		
		//服务未运行时需要自启动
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
		
		boolean needCheck = false;
				
		if("1".equals(LaBiSettings.getSmsStatus())){
			needCheck = false;
		}
		else{
			// A period of -1 turns SMS reminders off.
			int notifyPeriod = LaBiSettings.getNotifyPeriod();
			if (notifyPeriod != -1) {
				// These locals shadow the lastSmsTime field and come from settings, not from the
				// message just received. A read that throws leaves its value at 0, so that
				// condition passes.
				long lastSmsTime = 0;
				long smsNotifyTime = 0;
				try {
					lastSmsTime = LaBiSettings.getSmsTime();
					smsNotifyTime = LaBiSettings.getSmsNotifyTime();
				} catch (Exception e) {
					e.printStackTrace();
				}

				long now = System.currentTimeMillis();

				// Same long day-to-ms product as CalllogReceiver. Both times must be older than the
				// period.
				if (now - lastSmsTime > notifyPeriod * 24 * 3600 * 1000L
						&& now - smsNotifyTime > notifyPeriod * 24 * 3600
								* 1000L) {
					needCheck = true;
				} else {
					needCheck = false;
				}
			} else {
				needCheck = false;
			}
		}
		
		if (needCheck) {
			context.startService(new Intent(context, SMSNotifyService.class));
		}
		// As in CalllogReceiver, this start has no try block and ignores the close-time setting.
		if (needCheck && LaBiService.instance == null) {
			LaBiApp.getInstance().startDataService();
		}
	}
}
