package com.belvinia.labi.android.push.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Message;
import android.widget.EditText;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.push.connection.LaBiConnection;
import com.belvinia.labi.android.ui.LaBiLogonActivity;
import com.belvinia.labi.android.ui.LaBiRegisterActivity;
import com.belvinia.labi.android.ui.LaBiSyncSettingActivity;
import com.belvinia.labi.android.ui.SlidingActivity;
import com.belvinia.labi.android.utility.CipherUtil;
import com.belvinia.stub.server.CloudServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Account and connection: LaBiService, created as Robolectric's host creates it, and the register
 * and logon screens, against the stand-in cloud server. A listener registered with the service
 * records the service messages it is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountConnectionTest {
	private static final String HEARTBEAT_CHECK = "com.belvinia.labi.android.intent.action.HEARTBEAT_CHECK";

	private CloudServer server;
	private ServiceController<LaBiService> service;
	private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();
	private final List<String> events = new ArrayList<String>();
	private final BaseMessageHandler listener = new BaseMessageHandler() {
		@Override
		protected void onEvent1001(Message msg) {
			events.add("1001/" + msg.arg1);
		}

		@Override
		protected void onEvent1003(Message msg) {
			events.add("1003/" + msg.arg1);
		}

		@Override
		protected void onEvent1010() {
			events.add("1010");
		}

		@Override
		protected void onEvent1014() {
			events.add("1014");
		}
	};

	@Before
	public void setUp() throws Exception {
		server = CloudServer.start();
		server.store.addUser("alice", "secret12", "alice@mail.example");
		LaBiService.addListener(listener);
	}

	@After
	public void tearDown() {
		for (ActivityController<?> screen : screens) {
			screen.destroy();
		}
		LaBiService.removeListener(listener);
		if (service != null) {
			service.destroy();
		}
		if (server != null) {
			server.stop();
		}
		// The flags a new process starts with (Robolectric keeps the app's statics between tests).
		LaBiService.logonInProgress = false;
		LaBiService.pendingLogon = false;
		LaBiService.authRetryNeeded = false;
		LaBiService.syncInfoPending = false;
		LaBiService.activatePending = false;
	}

	private LaBiService startService() {
		service = Robolectric.buildService(LaBiService.class).create();
		return service.get();
	}

	private static void saveAccount(String name, String password) {
		LaBiSettings.setUsername(name);
		LaBiSettings.setPassword(CipherUtil.scrambleString(password));
		LaBiSettings.setEncryptPw("1");
	}

	private <T extends Activity> T screen(Class<T> type) {
		ActivityController<T> controller = Robolectric.buildActivity(type).setup();
		screens.add(controller);
		return controller.get();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private LaBiRegisterActivity submitRegister(String name, String password) {
		LaBiRegisterActivity screen = screen(LaBiRegisterActivity.class);
		type(screen, R.id.labi_register_account, name);
		type(screen, R.id.labi_register_password, password);
		type(screen, R.id.labi_register_email, name + "@mail.example");
		screen.findViewById(R.id.labi_register_next).performClick();
		return screen;
	}

	private LaBiLogonActivity submitLogon(String name, String password) {
		LaBiLogonActivity screen = screen(LaBiLogonActivity.class);
		type(screen, R.id.logon_username, name);
		type(screen, R.id.logon_password, password);
		screen.findViewById(R.id.logon_botton).performClick();
		return screen;
	}

	/** Runs the main looper until the listener has had the event this many times (10 s at most). */
	private void await(String event, int times) throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			ShadowLooper.idleMainLooper();
			if (Collections.frequency(events, event) >= times) {
				return;
			}
			Thread.sleep(10);
		}
		fail("no " + event + " x" + times + " in " + events);
	}

	private void await(String event) throws InterruptedException {
		await(event, 1);
	}

	private static String nextScreen(Activity screen) {
		Intent next = shadowOf(screen).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/** The heartbeat check alarm, once it is armed for this many seconds from now (10 s at most). */
	private ShadowAlarmManager.ScheduledAlarm awaitHeartbeatCheck(int seconds) throws InterruptedException {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) service.get().getSystemService(Context.ALARM_SERVICE));
		for (int i = 0; i < 1000; i++) {
			ShadowLooper.idleMainLooper();
			for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
				long inMillis = alarm.getTriggerAtMs() - System.currentTimeMillis();
				if (HEARTBEAT_CHECK.equals(shadowOf(alarm.operation).getSavedIntent().getAction())
						&& Math.abs(inMillis - seconds * 1000L) < 5000) {
					return alarm;
				}
			}
			Thread.sleep(10);
		}
		fail("no heartbeat check armed for " + seconds + " s: " + alarms.getScheduledAlarms().size() + " alarms");
		return null;
	}

	@Test
	public void registerOnTheScreenCreatesTheUserAndLogsOn() throws Exception {
		startService();
		LaBiRegisterActivity screen = submitRegister("bobsmith", "secret34");
		await("1003/0");
		await("1001/0");
		assertNotNull(server.store.user("bobsmith"));
		assertEquals("bobsmith", LaBiSettings.getUsername());
		assertTrue(LaBiService.online);
		assertEquals(LaBiSyncSettingActivity.class.getName(), nextScreen(screen));
	}

	/** A password of Chinese characters is longer than 16 bytes; registering and logging on with it work. */
	@Test
	public void registerWithAChinesePasswordLogsOnWithIt() throws Exception {
		startService();
		submitRegister("bobsmith", "春眠不觉晓处处闻啼鸟");
		await("1003/0");
		await("1001/0");
		assertTrue(LaBiService.online);
	}

	@Test
	public void registerWithATakenNameIsRefusedOnTheScreen() throws Exception {
		startService();
		LaBiRegisterActivity screen = submitRegister("alice", "another1");
		await("1003/2");
		assertEquals(screen.getString(R.string.register_name_taken), ShadowToast.getTextOfLatestToast());
		assertNull(LaBiSettings.getUsername());
		assertFalse(LaBiService.logonInProgress);
		assertNull(nextScreen(screen));
	}

	@Test
	public void registerWithAServerThatNeverAnswersTheStreamEndsAsNoConnection() throws Exception {
		server.stop();
		server = null;
		// Takes the connection but never reads or answers it.
		// Bound as the stand-in server binds, so the last test's closed connections don't hold the port.
		ServerSocket silent = new ServerSocket();
		silent.setReuseAddress(true);
		try {
			silent.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 5222));
			startService();
			submitRegister("bobsmith", "secret34");
			// The client gives the stream 10 s.
			Thread.sleep(10000);
			await("1003/3");
			assertFalse(LaBiConnection.getInstance().isConnected());
		} finally {
			silent.close();
		}
	}

	@Test
	public void logonOnTheScreenSavesTheAccountAndOpensTheMainScreen() throws Exception {
		startService();
		LaBiLogonActivity screen = submitLogon("Alice ", "secret12");
		await("1001/0");
		assertTrue(LaBiService.online);
		assertEquals("alice", LaBiSettings.getUsername());
		assertEquals("secret12", CipherUtil.scrambleString(LaBiSettings.getPassword()));
		assertEquals(screen.getString(R.string.LABI_IDS_LOG_IN_SUCCESSFULLY), ShadowToast.getTextOfLatestToast());
		assertEquals(SlidingActivity.class.getName(), nextScreen(screen));
	}

	@Test
	public void wrongPasswordIsReportedOnTheScreenAndNotRetried() throws Exception {
		startService();
		LaBiLogonActivity screen = submitLogon("alice", "wrong123");
		await("1001/2");
		assertEquals(screen.getString(R.string.LABI_IDS_USERNAME_PASSWORD_INCORRECT), ShadowToast.getTextOfLatestToast());
		assertEquals("", ((EditText) screen.findViewById(R.id.logon_password)).getText().toString());
		assertFalse(LaBiService.online);
		assertFalse(LaBiService.pendingLogon);
		assertNull(LaBiSettings.getUsername());
		assertNull(nextScreen(screen));
	}

	@Test
	public void withoutANetworkTheSavedAccountLogonIsRetriedLater() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		saveAccount("alice", "secret12");
		startService();
		await("1001/5");
		assertFalse(LaBiService.online);
		assertTrue(LaBiService.pendingLogon);
	}

	@Test
	public void heartbeatIntervalTheServerSetsArmsTheHeartbeatCheck() throws Exception {
		server.setHeartbeatInterval(42);
		saveAccount("alice", "secret12");
		startService();
		await("1001/0");
		assertTrue(LaBiService.online);
		awaitHeartbeatCheck(42);
	}

	@Test
	public void heartbeatCheckFindingNothingReadForTwoIntervalsReconnects() throws Exception {
		server.setHeartbeatInterval(42);
		saveAccount("alice", "secret12");
		startService();
		await("1001/0");
		ShadowAlarmManager.ScheduledAlarm check = awaitHeartbeatCheck(42);
		LaBiService.lastHeartBeatReceiveTime = System.currentTimeMillis() - 85000L;
		shadowOf((AlarmManager) service.get().getSystemService(Context.ALARM_SERVICE)).fireAlarm(check);
		await("1010");
		await("1001/0", 2);
		assertTrue(LaBiService.online);
		assertTrue(LaBiConnection.getInstance().isConnected());
	}

	@Test
	public void logoutTearsDownDeletesTheDatabaseAndClearsTheSettings() throws Exception {
		saveAccount("alice", "secret12");
		LaBiService labi = startService();
		await("1001/0");
		labi.openOrCreateDatabase("labi.db", Context.MODE_PRIVATE, null).close();
		assertTrue(labi.getDatabasePath("labi.db").exists());

		Message logout = Message.obtain();
		logout.what = 1014;
		LaBiService.postMessage(logout);
		await("1014");
		assertFalse(labi.getDatabasePath("labi.db").exists());
		assertNull(LaBiSettings.getUsername());
		assertNull(LaBiSettings.getPassword());
		assertFalse(LaBiService.online);
		assertFalse(LaBiConnection.getInstance().isConnected());
	}
}
