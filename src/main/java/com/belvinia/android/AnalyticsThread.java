/*
 * Runs one analytics action on its own thread, dispatching by an event type code to the
 * AnalyticsReporter singleton. A static lock shared by every instance makes these actions run one
 * at a time, even when several threads are started together. Any exception is caught and printed,
 * so a failed action never escapes run.
 */
package com.belvinia.android;

import android.content.Context;

public class AnalyticsThread extends Thread {
	private final static Object LOCK = new Object();
 
    private Context context;
	private String eventName;
	private String category;
	private String label;
	private int value;
	private int eventType;
	private boolean flushNow;
	
 
	/**
	 * Short form for codes 0 to 2, which need only the context; the event fields stay null, 0 and
	 * false.
	 */
	public AnalyticsThread(Context context, int eventType) {
 
		this.context = context;
		this.eventType = eventType;
	}

	public AnalyticsThread(Context context, String eventName, String category,
			String label, int value, int eventType, boolean flushNow) {
		this.context = context;
		this.eventName = eventName;
		this.category = category;
		this.label = label;
		this.value = value;
		this.eventType = eventType;
		this.flushNow = flushNow;
	}

    @Override
    public void run() {
    	// Codes other than 0 to 3 fall through every branch and do nothing.
    	try {
            synchronized (LOCK) {
            	// 0: error log, 1: pause, 2: resume, 3: track event
            	if (eventType == 0) {
            		AnalyticsReporter.getInstance().saveErrorLog(context);
				} else if (eventType == 1) {
					Logger.log("AppAnalytics", "调用了 CODE_PAUSE");
					AnalyticsReporter.getInstance().endSession(context);
				} else if (eventType == 2) {
					Logger.log("AppAnalytics", "调用了 CODE_RESUME");
					AnalyticsReporter.getInstance().resumeOrStartSession(context);
				} else if (eventType == 3) {
					AnalyticsReporter.getInstance().storeOrSendEvent(context, eventName, category, label, value, flushNow);
				}
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
