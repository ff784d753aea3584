/*
 * Receives incoming SMS broadcasts, rebuilds the messages from their PDUs, and searches the first
 * message's body for the first run of exactly four consecutive digits. When such a run is found,
 * it is posted to LaBiService in a Message with what 1030, and scanning stops.
 */
package com.belvinia.labi.android.push.card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.telephony.SmsMessage;

import com.belvinia.labi.android.push.service.LaBiService;

public class SMSReceivers extends BroadcastReceiver {

	public void sendVerifyCode(String verifyCode) {
		Message msg = Message.obtain();
		msg.what = 1030;
		msg.obj = verifyCode;
		msg.setData(new Bundle());
		LaBiService.postMessage(msg);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Object[] pdus = (Object[]) intent.getExtras().get("pdus");
		SmsMessage[] messages = new SmsMessage[pdus.length];
		for (int i = 0; i < pdus.length; i++) {
			messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
		}

		// 从短信内容中找出4位数字的验证码
		String receiveMessage = messages[0].getMessageBody();
		StringBuffer sb = new StringBuffer();
		// Digits collect in sb, and each non-digit either sends a four-digit run or resets it. The
		// last-character check catches a code that ends the body. For example, "use 12345 or 6789"
		// resets at the five-digit 12345 and then sends 6789 at the end.
		for (int i = 0; i < receiveMessage.length(); i++) {
			if (Character.isDigit(receiveMessage.charAt(i))) {
				sb.append(receiveMessage.charAt(i));
			} else {
				String result = sb.toString();
				if (result.length() == 4) {
					sendVerifyCode(result);
					return;
				}
				sb.setLength(0);
			}

			if (i == receiveMessage.length() - 1) {
				String result = sb.toString();
				if (result.length() == 4) {
					sendVerifyCode(result);
					return;
				}
			}
		}

	}

}
