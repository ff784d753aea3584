/*
 * Uploads one JSON event as a Runnable through its owning reporter. On success it asks the
 * reporter to remove that same event object from local storage. On failure it only logs and does
 * not call removal.
 */
package com.belvinia.android;

import android.content.Context;

import org.json.JSONObject;

class EventUploadTask implements Runnable {
	
	final AnalyticsReporter owner;
	 
	private final JSONObject event;
	private final Context context;
	
	 
	EventUploadTask(AnalyticsReporter reporter, JSONObject event, Context context) {
		 owner = reporter;
		 this.event = event;
		 this.context = context;
	}

	@Override
	public void run() {
       if(owner.uploadJson(this.event.toString())) {
    	   //上传成功，则从本地文件去掉已上传的事件
    	   owner.removeSentEvents(context, this.event);
    	   Logger.log("AppAnalytics", "删除本地已上传的事件");
       }else{
    	   Logger.log("AppAnalytics", "发送失败");
       }
	}

}
