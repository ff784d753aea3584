package com.belvinia.labi.android.push.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.belvinia.labi.android.CloudTestSupport;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.stub.server.Store;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Receiving a push: the stand-in server sends a push message over the c2s stream to the logged-on
 * LaBiService; the client acks it to the server, stores it and posts the notification. A push
 * from a sender it does not trust is refused with an error reply and not stored.
 */
@RunWith(RobolectricTestRunner.class)
public class PushReceiveTest {
	private CloudTestSupport cloud;

	@Before
	public void setUp() throws Exception {
		cloud = CloudTestSupport.start();
		cloud.startService();
	}

	@After
	public void tearDown() {
		cloud.stop();
	}

	private static String text(String content) {
		return "<item node=\"/labi/push/text\"><notify><name>From my PC</name><contact_sms/><content>" + content
				+ "</content></notify></item>";
	}

	/** The replies the server has had to its pushes, as "type id". */
	private List<String> replies() {
		Store.User u = cloud.user();
		List<String> list = new ArrayList<String>();
		synchronized (cloud.server.store) {
			for (String[] r : u.pushReplies) {
				list.add(r[0] + " " + r[1]);
			}
		}
		return list;
	}

	@Test
	public void pushFromTheUsersOwnDeviceIsAckedStoredAndNotified() {
		String id = cloud.server.push(CloudTestSupport.USER, CloudTestSupport.USER + "@push.example/pc", text("buy milk"));
		assertNotNull("the service is logged on", id);
		CloudTestSupport.waitFor("the ack", () -> !replies().isEmpty(), 10000);
		assertEquals("[ack " + id + "]", replies().toString());

		Context app = RuntimeEnvironment.getApplication();
		CloudTestSupport.waitFor("the stored push", () -> PushStore.getInstance(app).getByNotifyMsg("buy milk") != null,
				10000);
		PushMessage stored = PushStore.getInstance(app).getByNotifyMsg("buy milk");
		assertEquals("/labi/push/text", stored.getCategory());

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		CloudTestSupport.waitFor("the notification", () -> !shadowOf(nm).getAllNotifications().isEmpty(), 10000);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("From my PC", String.valueOf(n.tickerText));
		assertNotNull(n.contentIntent);
		assertTrue(LaBiService.online);
	}

	@Test
	public void pushFromAnUntrustedSenderIsRefusedAndNotStored() {
		String id = cloud.server.push(CloudTestSupport.USER, "mallory@push.example/pc", text("click here"));
		assertNotNull("the service is logged on", id);
		CloudTestSupport.waitFor("the reply", () -> !replies().isEmpty(), 10000);
		assertEquals("[error " + id + "]", replies().toString());
		CloudTestSupport.idle(300);
		assertNull(PushStore.getInstance(RuntimeEnvironment.getApplication()).getByNotifyMsg("click here"));
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
	}
}
