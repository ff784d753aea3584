package com.belvinia.labi.android.push.localmedia;

import android.database.ContentObserver;

import com.belvinia.labi.android.utility.DeviceInfo;
import com.belvinia.labi.android.utility.LogUtils;

import java.util.Iterator;
import java.util.Set;

class MediaChangeObserver extends ContentObserver {

	private long lastChangeTime = 0L;

	private long lastNotifyTime = 0L;

	final LocalMediaManager manager;

	public MediaChangeObserver(LocalMediaManager outer) {
		super(null);
		this.manager = outer;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);

		lastChangeTime = System.currentTimeMillis();
		if (lastChangeTime - lastNotifyTime > 1000) {

			LogUtils.logInfo("LocalMediaManager",
					"media has changed and remark = " + selfChange);
			lastNotifyTime = lastChangeTime;

			if (DeviceInfo.isWifiConnected()) {
				if (manager.clients != null && !manager.clients.isEmpty()) {
					Set set = manager.clients.keySet();
					for (Iterator ite = set.iterator(); ite.hasNext();) {
						String key = (String) ite.next();
						LogUtils.logInfo("LocalMediaManager", "key = "
								+ key);
						UploadJob o = (UploadJob) manager.clients.get(key);
						if (o != null) {
							manager.addCheckTask(o);
						}
					}
				} else {
					LogUtils.logInfo("LocalMediaManager",
							"airOnlineClientList is NULL");
				}
			}
		}
	}
}
