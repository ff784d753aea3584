/*
 * Reacts to the result of the activation-status check. On OK it starts REST events, and it also
 * starts sync when deviceMode is "1" or the service is not online. On pending it posts message
 * 1043 to the service and logs; any other value is only logged.
 */
package com.belvinia.labi.android.push.service;

import android.os.Message;

import com.belvinia.labi.android.sync.engine.SyncActivator;
import com.belvinia.labi.android.sync.engine.SyncListener;
import com.belvinia.labi.android.utility.LogUtils;

class BindNumberListener implements SyncListener {
	final LaBiService service;

	BindNumberListener(LaBiService service) {
		this.service = service;
	}

	@Override
	public void onProgress(int percent) {
		if (percent == SyncActivator.ACTIVATE_STATUS_OK) {

			service.initialRestEvent();
			
			if ("1".equals(service.deviceMode)
					|| !"1".equals(service.deviceMode) && !LaBiService.online) {
				// 初始化同步
				service.initialSyncEvent();
			}
		} else if (percent == SyncActivator.ACTIVATE_STATUS_PENDING) {
			Message message = Message.obtain();
			message.what = 1043;
			LaBiService.dispatchMessage(message);
			LogUtils.logError("checkBindNumber", "error nobind  " + percent);
		} else {
			LogUtils.logError("checkBindNumber", "error  " + percent);
		}
	}
}
