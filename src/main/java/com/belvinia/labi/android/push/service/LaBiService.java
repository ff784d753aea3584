package com.belvinia.labi.android.push.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.account.LabiDatabaseHelper;
import com.belvinia.labi.android.push.connection.LaBiConnection;
import com.belvinia.labi.android.push.connection.ResourceLoader;
import com.belvinia.labi.android.push.download.DownloadTask;
import com.belvinia.labi.android.push.download.MembershipData;
import com.belvinia.labi.android.push.download.MembershipInfoProvider;
import com.belvinia.labi.android.push.download.MembershipInfoRequest;
import com.belvinia.labi.android.push.download.MembershipInfoResult;
import com.belvinia.labi.android.push.download.MembershipRankProvider;
import com.belvinia.labi.android.push.download.MembershipStandardRequest;
import com.belvinia.labi.android.push.download.RankResult;
import com.belvinia.labi.android.push.handler.PushManager;
import com.belvinia.labi.android.push.localmedia.LocalMediaManager;
import com.belvinia.labi.android.push.calllog.*;
import com.belvinia.labi.android.push.sms.*;
import com.belvinia.labi.android.push.receiver.HeartBeatCheckReceiver;
import com.belvinia.labi.android.push.receiver.ScreenOnReceiver;
import com.belvinia.labi.android.push.receiver.SdCardReceiver;
import com.belvinia.labi.android.push.receiver.SfwBroadcastReceiver;
import com.belvinia.labi.android.push.receiver.WiFiStateReceiver;
import com.belvinia.labi.android.sync.engine.SyncActivator;
import com.belvinia.labi.android.sync.engine.SyncScheduler;
import com.belvinia.labi.android.sync.engine.SyncQueryProvider;
import com.belvinia.labi.android.transaction.TransactionDispatch;
import com.belvinia.labi.android.ui.LaBiApp;
import com.belvinia.labi.android.utility.AlarmScheduler;
import com.belvinia.labi.android.utility.CipherUtil;
import com.belvinia.labi.android.utility.DeviceInfo;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;
import com.belvinia.labi.android.utility.iq.BaseRequest;
import com.belvinia.labi.android.utility.iq.ChangeBundle;
import com.belvinia.labi.android.utility.iq.ExtensionRegistry;
import com.belvinia.labi.android.utility.iq.IqType;
import com.belvinia.labi.android.utility.iq.PresencePacket;
import com.belvinia.labi.android.utility.iq.PresenceType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The data service that LaBiApp starts. It holds the push connection (logon, heartbeat, timed
 * online/offline), the message bus between the service and the screens, the wake locks, and the
 * observers that turn local data changes into sync events. Messages reach ServiceEventHandler and
 * every registered BaseMessageHandler.
 */
public class LaBiService extends Service implements SyncCallback {

	public static LaBiService instance = null;

	public static final String STATE_ON = "1";
	public static final String STATE_OFF = "0";
	public static final String VOICE_PUSH_ON = STATE_ON;

	public static boolean online = false;
	public static boolean isOffline = false;
	public static boolean offlineRequested = false;
	public static boolean logonInProgress = false;
	public static boolean pendingLogon = false;
	public static boolean secureStatus = false;
	public static boolean authRetryNeeded = false;
	public static boolean syncInfoPending = false;
	public static boolean activatePending = false;

	public static long lastHeartBeatSendTime = 0;
	public static long lastHeartBeatReceiveTime = 0;
	/**
	 * When the delayed logon scheduled last is due, or 0.
	 */
	public static long logonDelayTime = 0;

	private static final Vector listeners = new Vector();
	private static final Hashtable wakeLocks = new Hashtable();
	private static VersionItem newVersionInfo = null;
	private static boolean dispatchRegistered = false;

	String userName;
	String password;
	String deviceMode;
	String currentStatus;
	int logonDelaySeconds = 0;
	Thread logonThread;
	List onlineUsers;
	Map presenceMap;
	LocalMediaManager connectionListener;

	long contactLastChangeTime;
	long statusLastSyncTime;
	long virtualCrcLastSyncTime;
	long photoLastSyncTime;
	long calendarLastSyncTime;
	long photoLastChangeTime;

	private ServiceEventHandler serviceHandler;
	private int heartBeatInterval = 180;
	private boolean saveAccount = false;
	private boolean newVersionFlag = false;
	private DownloadTask membershipInfo;
	private Hashtable<String, MembershipData> membershipFeatures;
	private SyncInfoResult syncInfo;
	private DataConnectionListener dataConnectionListener;
	private ContentObserver[] observers;
	private BroadcastReceiver screenOnReceiver;
	private BroadcastReceiver sdCardReceiver;
	private BroadcastReceiver packageReceiver;
	private BroadcastReceiver wifiReceiver;

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils.logInfo("LaBiService", "onCreate");
		instance = this;

		userName = LaBiSettings.getUsername();
		password = LaBiSettings.getPassword();
		if ("1".equals(LaBiSettings.getEncryptPw())) {
			password = CipherUtil.scrambleString(password);
		}
		deviceMode = LaBiSettings.getControlPhone();
		currentStatus = LaBiSettings.getShowLaBiNotification();

		serviceHandler = new ServiceEventHandler(this);

		ExtensionRegistry registry = ExtensionRegistry.getInstance();
		registry.addIqProvider("query", "jabber:iq:heartbeat", new HeartbeatIntervalIQProvider());
		registry.addIqProvider("query", "jabber:iq:syncInfo", new SyncInfoIqProvider());
		registry.addIqProvider("query", "jabber:iq:syncStamp", new SyncStampIqProvider());
		registry.addIqProvider("query", "jabber:iq:syncActivate", new SyncActivateIQProvider());
		registry.addIqProvider("query", "jabber:iq:syncActivateStatus", new SyncActivateStatusIQProvider());
		registry.addExtensionProvider("x", "jabber:x:wifi", new WifiExtensionProvider());
		registry.addExtensionProvider("x", "jabber:iq:syncStatus", new SyncStatusIqParser());
		registry.addExtensionProvider("x", "jabber:x:timestamp", new TimestampItemParser());
		// Remote commands from the web; handlePacket hands them to SmsAction and CalllogAction.
		registry.addIqProvider("query", "jabber:iq:smsSend", new SmsSendParser());
		registry.addIqProvider("query", "jabber:iq:smsCreate", new SmsQueryParser());
		registry.addIqProvider("query", "jabber:iq:smsRead", new SmsReadParser());
		registry.addIqProvider("query", "jabber:iq:callMake", new CalllogRequestParser());
		registry.addIqProvider("query", "jabber:iq:calllogCreate", new CalllogRecordParser());

		// Presences and server-sent heartbeat intervals come here; push messages go to the
		// PushHandler that PushManager registers.
		TransactionDispatch dispatch = TransactionDispatch.getInstance();
		dispatch.setPresenceListener(this);
		if (!dispatchRegistered) {
			// TransactionDispatch lasts as long as the process and has no unregister, so this is
			// done once; a service made again later is reached through it (see handlePacket).
			dispatchRegistered = true;
			dispatch.registerCallback("jabber:iq:heartbeat", this);
			dispatch.registerCallback("jabber:x:wifi", this);
			for (String ns : new String[] { "jabber:iq:smsSend", "jabber:iq:smsCreate", "jabber:iq:smsRead",
					"jabber:iq:callMake", "jabber:iq:calllogCreate" }) {
				dispatch.registerCallback(ns, this);
			}
		}
		PushManager.getInstance();
		// LocalMediaManager opens its LAN sockets at once, so it is only made on Wi-Fi (as 1035
		// does).
		if (DeviceInfo.isWifiConnected()) {
			connectionListener = LocalMediaManager.getInstance();
			dispatch.registerCallback("jabber:x:wifi", connectionListener);
		}

		observers = new ContentObserver[] { new ContactObserver(this), new SmsObserver(this),
				new MmsObserver(this), new CallLogObserver(this), new CalendarObserver(this),
				new PhotoObserver(this) };
		Uri[] uris = new Uri[] { ContactsContract.RawContacts.CONTENT_URI, Uri.parse("content://sms"),
				Uri.parse("content://mms"), CallLog.Calls.CONTENT_URI,
				Uri.parse("content://com.android.calendar/events"),
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI };
		for (int i = 0; i < observers.length; i++) {
			getContentResolver().registerContentObserver(uris[i], true, observers[i]);
		}

		dataConnectionListener = new DataConnectionListener(this);
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			tm.listen(dataConnectionListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
		}

		screenOnReceiver = new ScreenOnReceiver();
		registerReceiver(screenOnReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
		wifiReceiver = new WiFiStateReceiver();
		IntentFilter wifiFilter = new IntentFilter("android.net.wifi.WIFI_STATE_CHANGED");
		wifiFilter.addAction("android.net.wifi.STATE_CHANGE");
		registerReceiver(wifiReceiver, wifiFilter);
		sdCardReceiver = new SdCardReceiver();
		IntentFilter sdFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		sdFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		sdFilter.addDataScheme("file");
		registerReceiver(sdCardReceiver, sdFilter);
		packageReceiver = new SfwBroadcastReceiver();
		IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		packageFilter.addDataScheme("package");
		registerReceiver(packageReceiver, packageFilter);

		if ("2".equals(deviceMode)) {
			openTimingOnlineAlarm();
		}

		new StartupThread(this).start();

		if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
			logon(userName, password);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new LaBiBinder(this);
	}

	@Override
	public void onDestroy() {
		LogUtils.logInfo("LaBiService", "onDestroy");
		releaseResources();
		stopPhoneStateListen();
		unregisterSdCardReceiver();
		unregisterPackageReceiver();
		unregisterWifiReceiver();
		disconnectLogon();
		stopForeground(true);
		instance = null;
		super.onDestroy();
	}

	// ---------------------------------------------------------------- message bus

	/**
	 * Hands a copy of msg to ServiceEventHandler and to every registered listener, each on its own
	 * looper, after delayMillis.
	 */
	private static void broadcast(Message msg, long delayMillis) {
		LaBiService service = instance;
		if (service != null && service.serviceHandler != null) {
			service.serviceHandler.sendMessageDelayed(Message.obtain(msg), delayMillis);
		}
		Object[] handlers = listeners.toArray();
		for (int i = 0; i < handlers.length; i++) {
			((BaseMessageHandler) handlers[i]).sendMessageDelayed(Message.obtain(msg), delayMillis);
		}
	}

	public static void sendMessage(Message msg) {
		broadcast(msg, 0);
	}

	public static void dispatchMessage(Message msg) {
		broadcast(msg, 0);
	}

	public static void postMessage(Message msg) {
		broadcast(msg, 0);
	}

	public static void sendMessage(Message msg, int delayMillis) {
		broadcast(msg, delayMillis);
	}

	public static void sendToService(Message msg, int delayMillis) {
		broadcast(msg, delayMillis);
	}

	public static void sendMessageDelayed(Message msg, int delayMillis) {
		broadcast(msg, delayMillis);
	}

	public static void sendDelayedMessage(LaBiService service, int what) {
		service.sendDelayedMessage(what);
	}

	void sendDelayedMessage(int what) {
		Message msg = Message.obtain();
		msg.what = what;
		broadcast(msg, 0);
	}

	void sendDelayedStatus(int what, int status) {
		Message msg = Message.obtain();
		msg.what = what;
		msg.arg1 = status;
		broadcast(msg, 0);
	}

	public static void addListener(BaseMessageHandler handler) {
		if (handler != null && !listeners.contains(handler)) {
			listeners.add(handler);
		}
	}

	public static void removeListener(BaseMessageHandler handler) {
		listeners.remove(handler);
	}

	public static void registerHandler(BaseMessageHandler handler) {
		addListener(handler);
	}

	public static void unregisterHandler(BaseMessageHandler handler) {
		removeListener(handler);
	}

	public static void addPushListener(BaseMessageHandler handler) {
		addListener(handler);
	}

	public static void removePushListener(BaseMessageHandler handler) {
		removeListener(handler);
	}

	public static void registerCallback(BaseMessageHandler handler) {
		addListener(handler);
	}

	// ---------------------------------------------------------------- wake locks

	private static PowerManager.WakeLock wakeLock(String key, int level, String tag) {
		PowerManager.WakeLock lock = (PowerManager.WakeLock) wakeLocks.get(key);
		if (lock == null && LaBiApp.getInstance() != null) {
			PowerManager pm = (PowerManager) LaBiApp.getInstance().getSystemService(Context.POWER_SERVICE);
			lock = pm.newWakeLock(level, "LaBi:" + tag);
			wakeLocks.put(key, lock);
		}
		return lock;
	}

	private static void release(String key) {
		PowerManager.WakeLock lock = (PowerManager.WakeLock) wakeLocks.get(key);
		if (lock != null && lock.isHeld()) {
			lock.release();
		}
	}

	public static synchronized void acquirePartialWakeLock(String tag) {
		PowerManager.WakeLock lock = wakeLock("partial:" + tag, PowerManager.PARTIAL_WAKE_LOCK, tag);
		if (lock != null) {
			lock.acquire();
		}
	}

	public static synchronized void releasePartialWakeLock(String tag) {
		release("partial:" + tag);
	}

	public static synchronized void acquireFullWakeLock(String tag) {
		PowerManager.WakeLock lock = wakeLock("full:" + tag, PowerManager.FULL_WAKE_LOCK, tag);
		if (lock != null) {
			lock.acquire();
		}
	}

	public static synchronized void releaseFullWakeLock(String tag) {
		release("full:" + tag);
	}

	/**
	 * A partial lock that releases itself after 10 s.
	 */
	public static synchronized void acquireTimeoutWakeLock(String tag) {
		PowerManager.WakeLock lock = wakeLock("timeout:" + tag, PowerManager.PARTIAL_WAKE_LOCK, tag);
		if (lock != null) {
			lock.setReferenceCounted(false);
			lock.acquire(10000L);
		}
	}

	// ---------------------------------------------------------------- account and connection

	/**
	 * Logon from the logon and register screens: the account is stored once the server accepts it.
	 */
	public void login(String userName, String password) {
		offlineRequested = false;
		saveAccount = true;
		logon(userName, password);
	}

	public void logon(String userName, String password) {
		this.userName = userName;
		this.password = password;
		if (logonInProgress) {
			return;
		}
		logonInProgress = true;
		pendingLogon = false;
		AlarmScheduler.unregisterDelayLogon();
		logonThread = new LogonThread(this);
		logonThread.start();
	}

	public boolean isLoggedIn() {
		return online;
	}

	/**
	 * Opens the connection when it is not open and sends the auth packet; the answer comes to
	 * onPacket with the key "auth".
	 */
	void sendAuthentication() throws Exception {
		LaBiConnection connection = openConnection();
		AuthIQ auth = new AuthIQ();
		auth.setUsername(userName);
		auth.setPassword(password);
		auth.setResource(DeviceInfo.getDeviceId());
		connection.sendPacket(auth, this, "auth");
	}

	/**
	 * The answer is message 1003: arg1 0 registered, 1 refused, 2 name taken, 3 no connection.
	 */
	public void sendRegisterUserPacket(String userName, String password, String email) {
		try {
			LaBiConnection connection = openConnection();
			RegisterIQ register = new RegisterIQ();
			register.setUsername(userName);
			register.encryptPassword(password);
			register.setRegEmail(email);
			register.setPlatform("Android");
			register.setPlatformCode(DeviceInfo.getArCode());
			register.setVersion(DeviceInfo.getAppVersionName());
			connection.sendPacket(register, this, "register");
		} catch (Exception e) {
			LogUtils.logError("LaBiService", "send register packet exception," + e.toString());
			sendDelayedStatus(1003, 3);
		}
	}

	private LaBiConnection openConnection() {
		LaBiConnection connection = LaBiConnection.getInstance();
		if (connection == null || !connection.isConnected()) {
			connection = LaBiConnection.newInstance();
			connection.connect();
		}
		return connection;
	}

	void disconnectLogon() {
		online = false;
		isOffline = true;
		LaBiConnection connection = LaBiConnection.getInstance();
		if (connection != null) {
			connection.disconnect();
		}
	}

	/**
	 * Schedules the next logon attempt. The delay starts at 5 s and doubles up to 30 minutes.
	 */
	void logonAtDelayTime() {
		if (logonDelaySeconds <= 0) {
			logonDelaySeconds = 5;
		}
		pendingLogon = true;
		logonDelayTime = System.currentTimeMillis() + logonDelaySeconds * 1000L;
		AlarmScheduler.registerDelayLogon(logonDelaySeconds);
		logonDelaySeconds = Math.min(logonDelaySeconds * 2, 1800);
	}

	/**
	 * Sets the flag that makes the main screen reload the card (isNewVersionFlag); the card load
	 * clears it. The connection's state is left alone.
	 */
	public void setOnline(boolean online) {
		newVersionFlag = online;
	}

	private static int errorCode(BaseRequest packet) {
		return packet.getError() == null ? -1 : packet.getError().getCode();
	}

	private static boolean isResult(BaseRequest packet) {
		return packet instanceof ChangeBundle && ((ChangeBundle) packet).getType() == IqType.RESULT;
	}

	private void onAuthResult(BaseRequest packet) {
		// A logon already ended (timed out, or the connection was closed under it): the error
		// packet that closing makes for the unanswered auth is not a second result.
		if (!logonInProgress) {
			return;
		}
		if (isResult(packet)) {
			isOffline = false;
			authRetryNeeded = false;
			if (saveAccount) {
				LaBiSettings.setUsername(userName);
				LaBiSettings.setPassword(CipherUtil.scrambleString(password));
				LaBiSettings.setEncryptPw("1");
			}
			saveAccount = false;
			sendDelayedStatus(1001, 0);
			if (syncInfoPending) {
				syncInfoPending = false;
				LaBiConnection.getInstance().sendPacketSafely(new SyncInfoRequest(), this, "syncInfo");
			}
			if (activatePending) {
				activatePending = false;
				SyncActivator.queryActivateStatus(new BindNumberListener(this));
			}
		} else if (errorCode(packet) == 401) {
			// The server refused the name or password: no reconnect, and the main screen asks for
			// the password again.
			saveAccount = false;
			authRetryNeeded = true;
			sendDelayedStatus(1001, 2);
		} else {
			sendDelayedStatus(1001, 1);
		}
	}

	private void onRegisterResult(BaseRequest packet) {
		if (isResult(packet)) {
			sendDelayedStatus(1003, 0);
		} else if (errorCode(packet) == 409) {
			sendDelayedStatus(1003, 2);
		} else {
			sendDelayedStatus(1003, 1);
		}
	}

	// ---------------------------------------------------------------- SyncCallback

	/**
	 * Answers to the requests this service sent, by the key it sent them with.
	 */
	@Override
	public Boolean onPacket(BaseRequest packet, String sessionKey) {
		if ("auth".equals(sessionKey)) {
			onAuthResult(packet);
		} else if ("register".equals(sessionKey)) {
			onRegisterResult(packet);
		} else if ("heartbeat".equals(sessionKey)) {
			if (isResult(packet)) {
				handlePacket(packet);
			} else if (online) {
				// No answer to the heartbeat: the link is gone.
				sendDelayedMessage(1010);
			}
		} else if ("syncInfo".equals(sessionKey) && packet instanceof SyncInfoResult) {
			syncInfo = (SyncInfoResult) packet;
		}
		return true;
	}

	/**
	 * Presences of the user's other clients, heartbeat intervals, and remote SMS/call commands.
	 */
	@Override
	public Boolean handlePacket(BaseRequest packet) {
		if (this != instance) {
			return instance == null ? Boolean.TRUE : instance.handlePacket(packet);
		}
		if (packet instanceof HeartbeatIntervalIQ) {
			int interval = ((HeartbeatIntervalIQ) packet).getInterval();
			if (interval > 0) {
				heartBeatInterval = interval;
			}
			if (online) {
				registerHeartBeatCheckAlarm();
			}
		} else if (packet instanceof PresencePacket && packet.getFrom() != null) {
			synchronized (this) {
				if (onlineUsers == null) {
					onlineUsers = new ArrayList();
					presenceMap = new HashMap();
				}
				String from = packet.getFrom();
				onlineUsers.remove(from);
				presenceMap.remove(from);
				if (((PresencePacket) packet).getType() != PresenceType.unavailable) {
					onlineUsers.add(from);
					presenceMap.put(from, packet);
				}
			}
		} else if (packet instanceof SmsSendItem) {
			SmsAction.sendSmsFromWeb(packet);
		} else if (packet instanceof SmsQueryItem) {
			SmsAction.createVirtualSms(packet);
		} else if (packet instanceof SmsReadResult) {
			SmsAction.markAsRead(packet);
		} else if (packet instanceof CalllogRequest) {
			CalllogAction.makeCallFromWeb(packet);
		} else if (packet instanceof CalllogRecord) {
			CalllogAction.createVirtualCalllog(packet);
		}
		return true;
	}

	@Override
	public Boolean onPushMessage(BaseRequest packet) {
		return false;
	}

	// ---------------------------------------------------------------- heartbeat

	void registerHeartBeatCheckAlarm() {
		Intent intent = new Intent(LaBiApp.getInstance(), HeartBeatCheckReceiver.class);
		intent.setAction("com.belvinia.labi.android.intent.action.HEARTBEAT_CHECK");
		PendingIntent op = PendingIntent.getBroadcast(LaBiApp.getInstance(), 0, intent, 0);
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + heartBeatInterval * 1000L, op);
	}

	/**
	 * Message 1016. Nothing read for two intervals means the link is dead (1010); otherwise a
	 * heartbeat goes out and its answer re-arms the check.
	 */
	void doHeartBeatCheck() {
		if (!online) {
			return;
		}
		if (System.currentTimeMillis() - lastHeartBeatReceiveTime > heartBeatInterval * 2000L) {
			sendDelayedMessage(1010);
			return;
		}
		sendHeartBeatInterval("1");
		registerHeartBeatCheckAlarm();
	}

	void sendHeartBeatInterval(String type) {
		LaBiConnection connection = LaBiConnection.getInstance();
		if (connection != null) {
			HeartbeatIQ heartbeat = new HeartbeatIQ();
			heartbeat.setType(type);
			connection.sendPacketSafely(heartbeat, this, "heartbeat");
		}
	}

	// ---------------------------------------------------------------- timed online/offline

	/**
	 * "0": always online; "1": no automatic logon; "2": online between the open and close times.
	 */
	public void setControlEnabled(boolean enabled) {
		deviceMode = enabled ? "0" : "1";
		LaBiSettings.setControlPhone(deviceMode);
		AlarmScheduler.unregisterTimingOnline();
		AlarmScheduler.unregisterTimingOffline();
		if (enabled && !online) {
			offlineRequested = false;
			sendDelayedMessage(1013);
		}
	}

	public void setControlSchedule(String mode, String openTime, String closeTime) {
		deviceMode = mode;
		LaBiSettings.setControlPhone(mode);
		LaBiSettings.setOpenTime(openTime);
		LaBiSettings.setCloseTime(closeTime);
		if ("2".equals(mode)) {
			openTimingOfflineAlarm();
		}
	}

	/**
	 * The next time of day "HH:mm" from now, or 0 when none is set.
	 */
	private static long nextTime(String time) {
		if (TextUtils.isEmpty(time) || time.indexOf(':') < 0) {
			return 0;
		}
		String[] parts = time.split(":");
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0].trim()));
		calendar.set(Calendar.MINUTE, Integer.parseInt(parts[1].trim()));
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		return calendar.getTimeInMillis();
	}

	void openTimingOnlineAlarm() {
		long time = nextTime(LaBiSettings.getOpenTime());
		if (time > 0) {
			AlarmScheduler.registerTimingOnline(time);
		}
	}

	/**
	 * Arms the next close and also the next open: a timed offline sets offlineRequested, so 1010
	 * does not re-arm the online alarm.
	 */
	void openTimingOfflineAlarm() {
		long time = nextTime(LaBiSettings.getCloseTime());
		if (time > 0) {
			AlarmScheduler.registerTimingOffline(time);
		}
		openTimingOnlineAlarm();
	}

	/**
	 * When the MMS store last changed; WiFiStateReceiver compares it with the last MMS sync.
	 */
	public long getAlarmTime() {
		return virtualCrcLastSyncTime;
	}

	// ---------------------------------------------------------------- notification

	public void setCurrentStatus(String status) {
		currentStatus = status;
		LaBiSettings.setShowLaBiNotification(status);
		if (STATE_ON.equals(status)) {
			showNotification();
		} else {
			stopForeground(true);
		}
	}

	void showNotification() {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		manager.createNotificationChannel(new NotificationChannel("labi_service",
				getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
		Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		Notification notification = new Notification.Builder(this, "labi_service")
				.setSmallIcon(R.drawable.labi)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(online ? getString(R.string.connected_labi_server) : "")
				.setContentIntent(intent == null ? null
						: PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE))
				.setOngoing(true)
				.build();
		startForeground(1, notification);
	}

	// ---------------------------------------------------------------- sync

	/**
	 * Message 1018 (screen on, timed sync, startup): an account that is not online logs on again.
	 */
	void doSyncCheck() {
		if (!online && !logonInProgress) {
			sendDelayedMessage(1013);
		}
	}

	/**
	 * Message 1017: the engine's timer is due.
	 */
	void doDelaySync() {
		SyncScheduler.getInstance().ensureSyncThread();
	}

	/**
	 * Fetches the account's membership over the API, off the caller's thread.
	 */
	void initialRestEvent() {
		new Thread() {
			@Override
			public void run() {
				getUserMembership();
				getMembershipFeature();
			}
		}.start();
	}

	/**
	 * A two-way sync of every service switched on, with the Wi-Fi rules of the observers.
	 */
	void initialSyncEvent() {
		if ("1".equals(LaBiSettings.getCntStatus())) {
			SyncScheduler.postEvent(256, 17);
		}
		if ("1".equals(LaBiSettings.getSmsStatus())) {
			SyncScheduler.postEvent(16, 17);
			if (!LaBiSettings.isSyncMmsOnWifi() || DeviceInfo.isWifiConnected()) {
				SyncScheduler.postEvent(17, 17);
			}
		}
		if ("1".equals(LaBiSettings.getCrcStatus())) {
			SyncScheduler.postEvent(4096, 17);
		}
		if ("1".equals(LaBiSettings.getCalStatus())) {
			SyncScheduler.postEvent(1048576, 17);
		}
		if ("1".equals(LaBiSettings.getPicStatus())
				&& (!LaBiSettings.isSyncPhotoOnWifi() || DeviceInfo.isWifiConnected())) {
			SyncScheduler.postEvent(268435456, 17);
		}
	}

	/**
	 * The stamp state the server gave for the app in its last syncInfo answer: 1 asks for a full
	 * sync, 2 refuses it, 0 is normal.
	 */
	public int getSyncState(String app) {
		if (syncInfo == null || syncInfo.getStamps() == null) {
			return 0;
		}
		for (Object o : syncInfo.getStamps()) {
			PushBean stamp = (PushBean) o;
			if (app != null && app.equals(stamp.getName()) && !TextUtils.isEmpty(stamp.getExtra())) {
				try {
					return Integer.parseInt(stamp.getExtra().trim());
				} catch (NumberFormatException e) {
					return 0;
				}
			}
		}
		return 0;
	}

	/**
	 * Reports the sync switches to the server; message 1007 arg1 0 when it accepted them, 1 if not.
	 */
	public void sendSyncSettings(String cntStatus, String smsStatus, String mmsStatus,
			String crcStatus, String calStatus, String photoStatus) {
		try {
			// The sync.status.set item of this package, not the device helper imported above.
			com.belvinia.labi.android.push.service.DeviceInfo deviceInfo = new com.belvinia.labi.android.push.service.DeviceInfo();
			deviceInfo.setImsi(DeviceInfo.getSubscriberId());
			deviceInfo.setPlatform("Android");
			deviceInfo.setVersion(DeviceInfo.getAppVersionName());
			deviceInfo.setTimezone(DeviceInfo.getTimeZoneOffset());
			deviceInfo.setCntStatus(cntStatus);
			deviceInfo.setSmsStatus(smsStatus);
			deviceInfo.setMmsStatus(mmsStatus);
			deviceInfo.setCrcStatus(crcStatus);
			deviceInfo.setCalStatus(calStatus);
			deviceInfo.setPhotoStatus(photoStatus);
			ChangeBundle result = ResourceLoader.createResource(deviceInfo.toXml(), "sync.status.set",
					new SyncQueryProvider());
			sendDelayedStatus(1007, result != null && result.getType() == IqType.RESULT ? 0 : 1);
		} catch (Exception e) {
			LogUtils.logError("LaBiService", "send sync settings exception," + e.toString());
			sendDelayedStatus(1007, 1);
		}
	}

	/**
	 * Backs the sync mapping tables up to files before the database goes.
	 */
	public static void backupSyncKvData() {
		LaBiApp app = LaBiApp.getInstance();
		LabiDatabaseHelper.getInstance(app).backupAll(app.getFilesDir().getPath() + "/labi/backup/sync/");
	}

	/**
	 * Counts the bytes sent in the current month.
	 */
	public static synchronized void addTraffic(int bytes) {
		String month = new SimpleDateFormat("yyyyMM").format(new Date());
		if (!month.equals(LaBiSettings.getDataFlowMonth())) {
			LaBiSettings.setDataFlowMonth(month);
			LaBiSettings.setDataFlow(0);
		}
		LaBiSettings.setDataFlow(LaBiSettings.getDataFlow() + bytes);
	}

	// ---------------------------------------------------------------- membership

	public DownloadTask getUserMembership() {
		MembershipInfoRequest request = new MembershipInfoRequest();
		request.setJid(LaBiSettings.getUsername() + "@push.example");
		ApiResult result = LabiApi.sendPacket(request.toXml(), request.getRequestName(),
				new MembershipInfoProvider());
		if (!ApiResult.isIqFailure(result)) {
			membershipInfo = ((MembershipInfoResult) result.getPayload()).getInfo();
		}
		return membershipInfo;
	}

	public Hashtable<String, MembershipData> getMembershipFeature() {
		MembershipStandardRequest request = new MembershipStandardRequest();
		ApiResult result = LabiApi.sendPacket(request.toXml(), request.getRequestName(),
				new MembershipRankProvider());
		if (!ApiResult.isIqFailure(result)) {
			membershipFeatures = ((RankResult) result.getPayload()).getRanks();
		}
		return membershipFeatures;
	}

	public DownloadTask getMembershipInfo() {
		return membershipInfo;
	}

	public Hashtable<String, MembershipData> getMembershipFeatures() {
		return membershipFeatures;
	}

	/**
	 * Rank "1" is a member; "0" is not.
	 */
	public boolean hasMembership() {
		return membershipInfo != null && "1".equals(membershipInfo.getKey());
	}

	/**
	 * A member with days left.
	 */
	public boolean isMembershipActive() {
		return hasMembership() && membershipInfo.getState() > 0;
	}

	// ---------------------------------------------------------------- version

	public void checkVersion(boolean silent) {
		new Thread(new UpgradeCheckRunnable(this, silent)).start();
	}

	public void requestVersionCheck(boolean silent) {
		checkVersion(silent);
	}

	/**
	 * Asks the server for the newest version; message 1012 arg1 1 when it is newer than this one,
	 * 0 when not. Throws when the server does not answer.
	 */
	void checkNewVersion(boolean silent) throws Exception {
		String item = "<item><platform>" + DeviceInfo.getArCode() + "</platform><version>"
				+ DeviceInfo.getAppVersionName() + "</version></item>";
		ApiResult result = LabiApi.sendPacket(item, "sync.versionCtl.get", new SyncVersionCtlIQProvider());
		if (ApiResult.isIqFailure(result)) {
			throw new Exception("version check failed");
		}
		VersionItem version = (VersionItem) result.getPayload();
		newVersionFlag = compareVersion(version.getVersion(), DeviceInfo.getAppVersionName()) == 2;
		if (newVersionFlag) {
			newVersionInfo = version;
			LaBiSettings.setNewVersion(version.getVersion());
		}
		sendDelayedStatus(1012, newVersionFlag ? 1 : 0);
	}

	public boolean isNewVersionFlag() {
		return newVersionFlag;
	}

	public static VersionItem getNewVersionInfo() {
		return newVersionInfo;
	}

	/**
	 * Compares dotted versions part by part: 2 when first is newer than second, 1 when older, 0
	 * when equal or either is missing.
	 */
	public static int compareVersion(String first, String second) {
		if (TextUtils.isEmpty(first) || TextUtils.isEmpty(second)) {
			return 0;
		}
		String[] a = first.split("\\.");
		String[] b = second.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = versionPart(a, i);
			int y = versionPart(b, i);
			if (x != y) {
				return x > y ? 2 : 1;
			}
		}
		return 0;
	}

	private static int versionPart(String[] parts, int i) {
		String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
		return digits.length() == 0 ? 0 : Integer.parseInt(digits);
	}

	// ---------------------------------------------------------------- teardown

	void stopPhoneStateListen() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null && dataConnectionListener != null) {
			tm.listen(dataConnectionListener, PhoneStateListener.LISTEN_NONE);
		}
		dataConnectionListener = null;
	}

	void unregisterSdCardReceiver() {
		if (sdCardReceiver != null) {
			unregisterReceiver(sdCardReceiver);
			sdCardReceiver = null;
		}
	}

	void unregisterPackageReceiver() {
		if (packageReceiver != null) {
			unregisterReceiver(packageReceiver);
			packageReceiver = null;
		}
	}

	void unregisterWifiReceiver() {
		if (wifiReceiver != null) {
			unregisterReceiver(wifiReceiver);
			wifiReceiver = null;
		}
	}

	/**
	 * Stops the observers, the screen receiver and the LAN manager, and forgets the account.
	 */
	void releaseResources() {
		if (observers != null) {
			for (int i = 0; i < observers.length; i++) {
				getContentResolver().unregisterContentObserver(observers[i]);
			}
			observers = null;
		}
		if (screenOnReceiver != null) {
			unregisterReceiver(screenOnReceiver);
			screenOnReceiver = null;
		}
		if (connectionListener != null) {
			connectionListener.release();
			connectionListener = null;
		}
		userName = null;
		password = null;
		membershipInfo = null;
		membershipFeatures = null;
		syncInfo = null;
	}
}
