/*
 * Runs one logon attempt on its own thread. It arms a 120-second logon timeout check and then
 * sends authentication; if that throws, it logs and queues status 1001 with delay 5. In every case
 * it clears service.logonThread when done.
 */
package com.belvinia.labi.android.push.service;

import com.belvinia.labi.android.utility.AlarmScheduler;
import com.belvinia.labi.android.utility.LogUtils;

class LogonThread extends Thread {
	final LaBiService service;

	LogonThread(LaBiService service) {
		this.service = service;
	}

	@Override
	public void run() {
		try {
			AlarmScheduler.registerLogonTimeoutCheck(120);
			service.sendAuthentication();

		} catch (Exception e) {
			LogUtils.logError("LaBiService","send logon packet exception,"+e.toString());
			service.sendDelayedStatus(1001, 5);
		}
		LogUtils.logInfo("LaBiService","Logon Thread finish: "+Thread.currentThread().getName());
		service.logonThread = null;
	}
}
