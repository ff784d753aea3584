package com.belvinia.labi.android.sync.mms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;

import com.belvinia.labi.android.CloudTestSupport;
import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.push.receiver.WiFiStateReceiver;
import com.belvinia.labi.android.sync.engine.SyncScheduler;
import com.belvinia.labi.android.sync.engine.SyncStatus;
import com.belvinia.stub.server.SmsActions;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * MMS back-up (service 17, MmsSync) against the stand-in server, with "MMS over Wi-Fi only" on:
 * away from Wi-Fi the engine holds the back-up; when Wi-Fi connects (WiFiStateReceiver) the
 * message is rendered to HTML with its text and picture, uploaded, and sent as a class-2 item.
 */
@RunWith(RobolectricTestRunner.class)
public class MmsBackupTest {
	private static final byte[] PNG = { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 0 };

	private CloudTestSupport cloud;

	@Before
	public void setUp() throws Exception {
		cloud = CloudTestSupport.start();
		LaBiSettings.setSmsStatus("1");
		LaBiSettings.setSyncMmsOnWifi(true);
	}

	@After
	public void tearDown() {
		cloud.stop();
	}

	@Test
	public void mmsWaitsForWifiThenGoesUpWithItsParts() throws Exception {
		cloud.startService();
		addMms("13900001111", "Holiday", "Look at this");

		// Away from Wi-Fi the back-up is held.
		SyncScheduler.postEventWithFlags(17, 16, 0);
		CloudTestSupport.waitFor("MMS held", () -> SyncStatus.SYNC_FAIL.equals(
				SyncScheduler.getInstance().getMmsSyncer().getStatus().getAccount()), 10000);
		assertEquals("[]", cloudMms().toString());

		// Wi-Fi connects.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		new WiFiStateReceiver().onReceive(RuntimeEnvironment.getApplication(),
				new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, wifi));
		CloudTestSupport.waitFor("MMS back-up", () -> cloudMms().size() == 1, 20000);

		SmsActions.Sms mms = cloudMms().get(0);
		assertEquals("1 13900001111", mms.box + " " + mms.pnum);
		assertTrue(mms.cont, mms.cont.startsWith("Holiday Look at this "));
		// The uploaded page holds the text and the picture.
		String page = fetch(mms.cont.substring("Holiday Look at this ".length()));
		assertTrue(page, page.contains("Look at this") && page.contains("data:image/png;base64,"));
	}

	@Test
	public void mmsLeftRenderedByAnEarlierTryGoesUpWithItsText() throws Exception {
		LaBiSettings.setSyncMmsOnWifi(false);
		cloud.startService();
		long id = addMms("13900001111", "Holiday", "Look at this");
		// An earlier try rendered the message to the cache, but its upload did not go through.
		MmsUtils.writeHtml(MmsUtils.loadMessage(RuntimeEnvironment.getApplication(), String.valueOf(id)));

		SyncScheduler.postEventWithFlags(17, 16, 0);
		CloudTestSupport.waitFor("MMS back-up", () -> cloudMms().size() == 1, 20000);

		String cont = cloudMms().get(0).cont;
		assertTrue(cont, cont.startsWith("Holiday Look at this "));
	}

	// ------------------------------------------------------------------ helpers

	/** An MMS received from number: a subject, a text part and a picture part. */
	private static long addMms(String number, String subject, String text) {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues m = new ContentValues();
		m.put("date", System.currentTimeMillis() / 1000);
		m.put("msg_box", 1);
		m.put("m_type", 132);
		m.put("read", 1);
		m.put("sub", subject);
		long id = ContentUris.parseId(resolver.insert(Uri.parse("content://mms"), m));
		ContentValues t = new ContentValues();
		t.put("mid", id);
		t.put("ct", "text/plain");
		t.put("text", text);
		resolver.insert(Uri.parse("content://mms/part"), t);
		ContentValues p = new ContentValues();
		p.put("mid", id);
		p.put("ct", "image/png");
		Uri part = resolver.insert(Uri.parse("content://mms/part"), p);
		// The picture's bytes, as the host's MMS provider hands them out.
		shadowOf(resolver).registerInputStreamSupplier(part, () -> new ByteArrayInputStream(PNG));
		ContentValues a = new ContentValues();
		a.put("address", number);
		a.put("type", 137);
		resolver.insert(Uri.parse("content://mms/" + id + "/addr"), a);
		return id;
	}

	private List<SmsActions.Sms> cloudMms() {
		List<SmsActions.Sms> out = new ArrayList<SmsActions.Sms>();
		synchronized (cloud.server.store) {
			for (SmsActions.Sms s : cloud.user().sms.values()) {
				if ("2".equals(s.cls) && !s.deleted) {
					out.add(s);
				}
			}
		}
		return out;
	}

	/** The uploaded file at that path, as the file host serves it. */
	private static String fetch(String url) throws Exception {
		try (InputStream in = new URL("http://files.example" + url.trim()).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		}
	}
}
