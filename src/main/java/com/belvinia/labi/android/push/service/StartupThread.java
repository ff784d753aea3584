/*
 * Startup work on its own thread: shows the notification when the status is on, checks sync state,
 * then queues event 1035 for LAN discovery.
 */
package com.belvinia.labi.android.push.service;

class StartupThread extends Thread {

	final LaBiService service;

	StartupThread(LaBiService service) {
		this.service = service;
	}

	@Override
	public void run() {
		if (LaBiService.STATE_ON.equals(service.currentStatus)) {
			service.showNotification();
		}

		// 检查同步状态
		service.doSyncCheck();

		service.sendDelayedMessage(1035);
	}
}
