/*
 * Maps numbered service events to actions on the shared LaBiService: logon results, going offline
 * and back online, shutdown teardown, LAN discovery, default SMS setup, and alarm-driven
 * heartbeat, delayed sync and sync checks. Most handlers first call the base handler, then read or
 * change the service's fields and static flags (online, logonInProgress, offlineRequested), which
 * other handlers test. The order in which events arrive therefore decides whether reconnects,
 * heartbeats and notifications happen. deviceMode "1" skips reconnects and the disconnect on exit,
 * and "2" adds timed online and offline alarms.
 */
package com.belvinia.labi.android.push.service;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.belvinia.labi.android.account.ConfigManager;
import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.download.DownloadManager;
import com.belvinia.labi.android.notice.NotificationCenter;
import com.belvinia.labi.android.push.calendar.CalendarNotifyService;
import com.belvinia.labi.android.push.connection.LaBiConnection;
import com.belvinia.labi.android.push.localmedia.LocalMediaManager;
import com.belvinia.labi.android.push.sms.SMSetDefaultService;
import com.belvinia.labi.android.sync.contact.ContactSyncManager;
import com.belvinia.labi.android.sync.engine.SyncActivator;
import com.belvinia.labi.android.sync.engine.SyncScheduler;
import com.belvinia.labi.android.team.TeamManager;
import com.belvinia.labi.android.ui.LaBiApp;
import com.belvinia.labi.android.utility.AlarmScheduler;
import com.belvinia.labi.android.utility.DeviceInfo;
import com.belvinia.labi.android.utility.LogUtils;

class ServiceEventHandler extends BaseMessageHandler {
	final LaBiService service;

	ServiceEventHandler(LaBiService service) {
		this.service = service;
	}

	@Override
	protected void onEvent1004() {
		super.onEvent1004();
	}

	@Override
	protected void onEvent1005(Message msg) {
		super.onEvent1005(msg);

		// After the base handling, activation status is queried; SyncReadyListener starts REST and
		// sync events only when the status comes back OK.
		SyncActivator.queryActivateStatus(new SyncReadyListener(this));
	}

	@Override
	protected void onEvent1000() {
		super.onEvent1000();
	}

	@Override
	protected void onEvent1001(Message msg) {
		super.onEvent1001(msg);
		
		LogUtils.logInfo("LaBiService","onLogonEnd, msg.arg1:"+msg.arg1);
		// The timeout alarm armed by LogonThread is cleared and logonInProgress dropped before the
		// result is examined, so every result ends the attempt; codes outside the switch take no
		// further action.
		AlarmScheduler.unregisterLogonTimeoutCheck();
		LaBiService.logonInProgress = false;
		switch (msg.arg1) {
		case 0:
			// 登录成功
			LaBiService.online = true;
			// Resets logonDelaySeconds so the next delayed logon starts from 0.
			service.logonDelaySeconds = 0;
			
			// 非代理连接时才启用心跳
			if (!LaBiConnection.TYPE_MOBILE_WITH_PROXY
					.equals(LaBiConnection.connectionType)) {
				// 使用心跳保持网络
				service.registerHeartBeatCheckAlarm();
				// The heartbeat interval "1" is sent only when no online users are known, whether
				// the list is null or empty.
				if (service.onlineUsers == null
						|| service.onlineUsers.size() == 0) {
					service.sendHeartBeatInterval("1");
				}

			}

			if (LaBiService.STATE_ON.equals(service.currentStatus)) {
				service.showNotification();
			}

			if ("2".equals(service.deviceMode)) {
				service.openTimingOfflineAlarm();
			}

			break;

		// Codes 1, 4 and 5 disconnect and schedule a delayed logon; code 2 only disconnects, with
		// no retry.
		case 4:
		case 5:
		case 1:
			// call it,prepare to reconnect after some delay time
			service.disconnectLogon();

			service.logonAtDelayTime();

			break;

		case 2:
			service.disconnectLogon();

			break;

		}
	}

	@Override
	protected void onEvent1014() {
		// Shutdown teardown. The sync data backup comes first, before deleteDatabase further down
		// removes labi.db; listeners, receivers, alarms and the calendar alarm are released after
		// it.
		super.onEvent1014();

		// 备份同步数据
		LaBiService.backupSyncKvData();

		// 停止电话状态监听
		service.stopPhoneStateListen();

		// 注销广播接收器
		service.unregisterSdCardReceiver();
		service.unregisterPackageReceiver();
		service.unregisterWifiReceiver();

		// 注销各种闹钟
		AlarmScheduler.unregisterHeartBeatCheck();

		AlarmScheduler.unregisterTimingOnline();
		AlarmScheduler.unregisterTimingOffline();
		AlarmScheduler.unregisterDelayLogon();
		AlarmScheduler.unregisterDelaySync();
		AlarmScheduler.unregisterLogonTimeoutCheck();

		CalendarNotifyService.unregisterNotifyCalendarAlarm();

		// 置空在线列表
		service.presenceMap = null;
		// With the presence map and user list nulled, the heartbeat-interval check in onEvent1001
		// sees no users on any later logon.
		service.onlineUsers = null;

		// 停止同步程序
		SyncScheduler.getInstance().shutdown();

		// disconnect logon
		if (!"1".equals(service.deviceMode)) {
			// Skipped in deviceMode "1", which keeps the connection open on exit.
			service.disconnectLogon();

		}

		// 清除所有通知
		NotificationCenter nc = NotificationCenter
				.getInstance(LaBiApp.getInstance());
		nc.clearAll();

		// 释放notification,退出程序清除控制栏图标
		LaBiService.instance.stopForeground(true);
		service.releaseResources();
		ConfigManager.getInstance(LaBiApp.getInstance()).release();

		// 取消下载
		DownloadManager.getInstance().cancelAll();

		// 删除数据库
		LaBiService.instance.deleteDatabase("labi.db");

		// 清除所有标示符
		LaBiSettings.clearAll();

		// The contact and team managers are reset last, after the stored settings are cleared.
		ContactSyncManager.getInstance();
		ContactSyncManager.reset();
		TeamManager.getInstance().reset();
	}

	@Override
	protected void onEvent1003(Message msg) {
		super.onEvent1003(msg);

		// Only arg1 values 1, 2 and 3 disconnect; other values run the base handling alone.
		switch (msg.arg1) {
		case 1:
		case 2:
		case 3:
			service.disconnectLogon();
			break;
		}
	}

	@Override
	protected void onEvent1002() {
		super.onEvent1002();

	}

	@Override
	protected void onEvent1035(Message msg) {
		super.onEvent1035(msg);

		// WIFI连接时进行内网发现
		LogUtils.logInfo("LaBiService", "start do LAN discovery");
		// Discovery runs only on Wi-Fi; the LocalMediaManager instance is kept in
		// service.connectionListener and reused on later events.
		if (DeviceInfo.isWifiConnected()) {
			if (service.connectionListener == null) {
				service.connectionListener = LocalMediaManager.getInstance();
			}
			service.connectionListener.startDiscoveryBroadcast();
		}
	}

	@Override
	protected void onEvent1010() {
		super.onEvent1010();
		
		LogUtils.logInfo("LaBiService", "receive offline message");

		// Going offline disconnects and stops heartbeat monitoring. A reconnect through event 1013
		// is queued only when the mode is not "1" and no offline was requested, and mode "2" also
		// re-arms its timed-online alarm.
		service.disconnectLogon();

		// 取消心跳监控
		AlarmScheduler.unregisterHeartBeatCheck();

		// 启动断线重连
		if (!"1".equals(service.deviceMode) && !LaBiService.offlineRequested) {
			service.sendDelayedMessage(1013);

			// 定时在线模式下重新开启定时
			if ("2".equals(service.deviceMode)) {
				service.openTimingOnlineAlarm();
			}
		}
		// The notification is refreshed whether or not a reconnect was queued.
		if (LaBiService.STATE_ON.equals(service.currentStatus)) {
			service.showNotification();

		}
	}

	@Override
	protected void onEvent1044(Message msg) {
		// 启动服务，设置默认短信
		service.startService(new Intent(LaBiApp.getInstance(),
				SMSetDefaultService.class));

	}

	@Override
	protected void onEvent1013() {
		LogUtils.logInfo("LaBiService", "receive online message");
		
		super.onEvent1013();

		// 重新登录
		if (!"1".equals(service.deviceMode) && !LaBiService.offlineRequested
				&& !TextUtils.isEmpty(service.userName)
				&& !TextUtils.isEmpty(service.password)) {

			// A reconnect needs a mode other than "1", no requested offline and stored
			// credentials. Without a network it sets a 120-second delay and schedules a delayed
			// logon instead of trying now.
			if (DeviceInfo.isNetworkAvailable()) {
				service.logon(service.userName, service.password);
			} else {

				service.logonDelaySeconds = 120;
				service.logonAtDelayTime();
			}

		}

	}

	@Override
	protected void onEvent1016() {
		// 心跳监控
		service.doHeartBeatCheck();

	}

	@Override
	protected void onEvent1017() {
		// 延迟同步
		service.doDelaySync();
	}

	@Override
	protected void onEvent1018() {
		// 同步状态检查
		service.doSyncCheck();
	}
}
