/*
 * Runs on its own thread to fetch the server's calendar entry count from a start time. It compares
 * that with the local count and reports both to CalendarService as a restore-count status. With no
 * calendars it only sends a noAvailableCalendar event, and a failure along the way ends in
 * RESTORE_COUNT_FAIL.
 */
package com.belvinia.labi.android.sync.calendar;

import com.belvinia.labi.android.sync.engine.SyncStatus;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.ServiceMessenger;
import com.belvinia.labi.android.utility.PushEventNames;
import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;

class CalendarCountTask extends Thread {
	final String time;
	final CalendarService service;
	
	CalendarCountTask(CalendarService service, String time) {
		this.service = service;
		this.time = time;
	}

	public void run() {
		LogUtils.logInfo("CalendarService", "time:" + time);
		// When hasNoCalendars returns true, only the noAvailableCalendar event is sent, and no
		// request is made.
		if (service.hasNoCalendars()) {
			ServiceMessenger.sendToService(PushEventNames.noAvailableCalendar);
			return;
		}
		
		TimeRange range = new TimeRange();
		range.setStartTime(time);
		try {
			// The start time goes out as a TimeRange item with no end time, and
			// CalendarCountParser turns the reply into the payload read below.
			ApiResult result = LabiApi.sendPacket(range.toXml(), "sync.CalendarEntryCount.get", new CalendarCountParser());  
			
			if(ApiResult.isIqFailure(result)){
				service.getStatus().updateFromResponse(result);
				LogUtils.logError("CalendarService",  "getCalendarCount() apiResult eror:" + result.getErrorCode());
				// Throwing sends an IQ failure into the catch below. After the status is updated
				// from the response, the status message is also set to RESTORE_COUNT_FAIL.
				throw new Exception();
			}
		
			// The cast relies on the payload being the CalendarCountResult built by the parser;
			// any exception here lands in the same failure path.
			CalendarCountResult calendarCountResult = (CalendarCountResult)result.getPayload();
			int svrCount =calendarCountResult.getCount();	
			int localCount = service.getLocalCalendarCount();
			LogUtils.logInfo("CalendarService", "localCount is " + localCount + ",svrCount is " + svrCount);

			service.setStatusCount(SyncStatus.RESTORE_COUNT_IN_SVR, svrCount, localCount);
			
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.logError("CalendarService", "getCalendarCount:" + e.toString());
			LogUtils.logError("CalendarService", e.toString());
			service.setStatusMessage(SyncStatus.RESTORE_COUNT_FAIL);
		}

	}
}
