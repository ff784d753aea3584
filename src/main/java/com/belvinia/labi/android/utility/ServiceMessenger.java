/*
 * Wraps a string in a pooled Message and hands it to LaBiService's static sendMessage.
 */
package com.belvinia.labi.android.utility;

import android.os.Message;

import com.belvinia.labi.android.push.service.LaBiService;

/**
 * 负责向服务发送消息
 */
public class ServiceMessenger {

	public static void sendToService(String message){
		Message msg = Message.obtain();
		msg.obj = message;
		LaBiService.sendMessage(msg);
	}

}
