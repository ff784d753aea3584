package com.belvinia.labi.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.belvinia.labi.android.CloudTestSupport;
import com.belvinia.labi.android.R;
import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.account.RegisterManager;
import com.belvinia.labi.android.sync.engine.SyncActivator;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The account's e-mail and phone binding against the stand-in server: the e-mail set on
 * BindEmailActivity (an invalid address refused there) and read back through RegisterManager; a
 * phone number bound by the SMS code that BindActivity requests and ActivePhoneActivity enters (a
 * wrong code refused), then reported bound by SyncActivator's status check.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountBindTest {
	private static final String PHONE = "13900139000";

	private CloudTestSupport cloud;

	@Before
	public void setUp() throws Exception {
		cloud = CloudTestSupport.start();
		// RegisterManager lives for the whole process, as Robolectric keeps it between tests.
		RegisterManager.getInstance().setEmail(null);
		RegisterManager.getInstance().setFlag(0);
		cloud.startService();
	}

	@After
	public void tearDown() {
		RegisterManager.getInstance().setEmail(null);
		cloud.stop();
	}

	private <T extends Activity> T screen(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		cloud.keep(c);
		return c.get();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private String serverEmail() {
		synchronized (cloud.server.store) {
			return cloud.user().email;
		}
	}

	@Test
	public void emailBoundOnTheScreenReachesTheServerAndIsReadBack() {
		AccountManageActivity manage = screen(AccountManageActivity.class, null);
		manage.findViewById(R.id.activate_email).performClick();
		Intent next = shadowOf(manage).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(BindEmailActivity.class.getName(), next.getComponent().getClassName());
		BindEmailActivity bind = screen(BindEmailActivity.class, next);

		type(bind, R.id.region_email, "alice@mail");
		bind.findViewById(R.id.bindphone_btn_getcode).performClick();
		CloudTestSupport.idle(300);
		assertEquals(text(R.string.illegal_email_register), ShadowToast.getTextOfLatestToast());
		assertEquals("alice@mail.example", serverEmail());
		assertFalse(bind.isFinishing());

		type(bind, R.id.region_email, "alice.new@mail.example");
		bind.findViewById(R.id.bindphone_btn_getcode).performClick();
		CloudTestSupport.waitFor("radius.registerInfo.set", bind::isFinishing, 10000);
		assertEquals(text(R.string.submit_success_register), ShadowToast.getTextOfLatestToast());
		assertEquals("alice.new@mail.example", serverEmail());

		RegisterManager manager = RegisterManager.getInstance();
		manager.setEmail(null);
		manager.setFlag(1);
		manager.fetchRegisterInfo();
		CloudTestSupport.waitFor("radius.registerInfo.get", () -> manager.getEmail() != null, 10000);
		assertEquals("alice.new@mail.example", manager.getEmail());
		assertEquals(0, manager.getFlag());
	}

	@Test
	public void phoneBoundByTheSmsCodeAWrongCodeRefused() {
		synchronized (cloud.server.store) {
			cloud.user().phones.clear();
		}
		List<Integer> statuses = new CopyOnWriteArrayList<Integer>();
		SyncActivator.runActivateStatusAsync(statuses::add);
		CloudTestSupport.waitFor("sync.ActivateStatus.get", () -> !statuses.isEmpty(), 10000);
		assertEquals(SyncActivator.ACTIVATE_STATUS_PENDING, (int) statuses.get(0));
		assertEquals("0", LaBiSettings.getBindPhoneNum());

		BindActivity bind = screen(BindActivity.class, null);
		type(bind, R.id.region_phone, PHONE);
		bind.findViewById(R.id.bindphone_btn_getcode).performClick();
		CloudTestSupport.waitFor("labiadmin.MsgCode.get", bind::isFinishing, 10000);
		Intent next = shadowOf(bind).getNextStartedActivity();
		assertEquals(ActivePhoneActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(PHONE, next.getStringExtra("phoneNumber"));
		String code;
		synchronized (cloud.server.store) {
			String[] sms = cloud.server.store.sentSms.get(cloud.server.store.sentSms.size() - 1);
			assertEquals(PHONE, sms[0]);
			code = sms[1].substring(sms[1].length() - 4);
		}

		ActivePhoneActivity active = screen(ActivePhoneActivity.class, next);
		String wrong = code.equals("0000") ? "1111" : "0000";
		type(active, R.id.sms_code, wrong);
		active.findViewById(R.id.sms_submit).performClick();
		CloudTestSupport.waitFor("code refused", () -> text(R.string.code_error_msg).equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertFalse(active.isFinishing());
		synchronized (cloud.server.store) {
			assertFalse(cloud.user().phones.containsKey(PHONE));
		}
		assertNotEquals("1", LaBiSettings.getBindPhoneNum());

		type(active, R.id.sms_code, code);
		active.findViewById(R.id.sms_submit).performClick();
		CloudTestSupport.waitFor("sync.activate.set", active::isFinishing, 10000);
		assertEquals(text(R.string.phone_activated), ShadowToast.getTextOfLatestToast());
		synchronized (cloud.server.store) {
			assertEquals("1", cloud.user().phones.get(PHONE));
		}
		assertEquals("1", LaBiSettings.getBindPhoneNum());

		statuses.clear();
		LaBiSettings.setBindPhoneNum("0");
		SyncActivator.runActivateStatusAsync(statuses::add);
		CloudTestSupport.waitFor("sync.ActivateStatus.get", () -> !statuses.isEmpty(), 10000);
		assertEquals(SyncActivator.ACTIVATE_STATUS_OK, (int) statuses.get(0));
		assertEquals("1", LaBiSettings.getBindPhoneNum());
	}
}
