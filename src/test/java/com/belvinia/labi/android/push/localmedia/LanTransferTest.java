package com.belvinia.labi.android.push.localmedia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;

import com.belvinia.labi.android.CloudTestSupport;
import com.belvinia.stub.desktop.DesktopClient;

import java.io.File;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * LAN transfer: LaBiService, started on Wi-Fi (here the phone's Wi-Fi address is this machine's
 * loopback), opens the command port that the desktop client (DesktopClient stand-in) talks to.
 */
@RunWith(RobolectricTestRunner.class)
public class LanTransferTest {
	private CloudTestSupport cloud;
	private DesktopClient desktop;

	@Before
	public void setUp() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED));
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setInetAddress(InetAddress.getLoopbackAddress());
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		cloud = CloudTestSupport.start();
	}

	@After
	public void tearDown() {
		if (desktop != null) {
			desktop.stop();
		}
		cloud.stop();
	}

	/** A photo the camera took, under DCIM. */
	private static byte[] takePhoto(String name) throws Exception {
		byte[] bytes = ("photo " + name).getBytes(StandardCharsets.UTF_8);
		CloudTestSupport.addPhoto(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name), bytes,
				1700000000000L);
		return bytes;
	}

	private byte[] received(String name) {
		synchronized (desktop.checks) {
			for (DesktopClient.Upload u : desktop.uploads) {
				if (name.equals(u.fields.get("name"))) {
					return u.bytes;
				}
			}
		}
		return null;
	}

	@Test
	public void theDesktopOnTheSameWifiGetsThePhonesPhotos() throws Exception {
		byte[] beach = takePhoto("beach.jpg");
		byte[] hill = takePhoto("hill.jpg");
		cloud.startService();
		desktop = new DesktopClient(CloudTestSupport.USER);

		assertEquals("{\"result\":\"ok\"}", desktop.connect(InetAddress.getLoopbackAddress()));
		CloudTestSupport.waitFor("two photos on the desktop", () -> {
			synchronized (desktop.checks) {
				return desktop.uploads.size() == 2;
			}
		}, 30000);
		synchronized (desktop.checks) {
			assertEquals("2", desktop.checks.get(0).get("photo"));
			assertEquals("photo", desktop.uploads.get(0).fields.get("kind"));
			assertEquals("1700000000", desktop.uploads.get(0).fields.get("date"));
		}
		assertArrayEquals(beach, received("beach.jpg"));
		assertArrayEquals(hill, received("hill.jpg"));
	}

	@Test
	public void commandsFromAnotherUserOrWithoutASessionAreRefused() throws Exception {
		cloud.startService();
		desktop = new DesktopClient(CloudTestSupport.USER);
		assertEquals("{\"result\":\"ok\"}", desktop.connect(InetAddress.getLoopbackAddress()));

		assertEquals("{\"result\":\"500\"}", desktop.command("connect", "bob@push.example/labiAir", "s1", ""));
		assertEquals("{\"result\":\"502\"}", desktop.command("connect", desktop.jid, "", ""));
		LocalMediaManager phone = LocalMediaManager.getInstance();
		assertEquals(1, phone.clients.size());
		assertFalse(((UploadJob) phone.clients.get(desktop.jid)).getServer().getSession().isEmpty());
	}

	@Test
	public void theUploadGoesToTheSessionOfTheUploadStartCommandNotThatOfTheRegistration() throws Exception {
		cloud.startService();
		desktop = new DesktopClient(CloudTestSupport.USER);
		assertEquals("{\"result\":\"ok\"}", desktop.connect(InetAddress.getLoopbackAddress()));
		CloudTestSupport.waitFor("the first check", () -> {
			synchronized (desktop.checks) {
				return desktop.checks.size() == 1;
			}
		}, 30000);
		// Registered again with a session the desktop no longer takes; uploadStart then names its own.
		assertEquals("{\"result\":\"ok\"}", desktop.command("connect", desktop.jid, "stale-session", ""));
		LocalMediaManager phone = LocalMediaManager.getInstance();
		CloudTestSupport.waitFor("the check with the stale session", () -> phone.taskThread == null, 30000);
		byte[] beach = takePhoto("beach.jpg");

		assertEquals("{\"result\":\"ok\"}", desktop.command("uploadStart", desktop.jid, desktop.session,
				",\"localEmpty\":\"1\",\"photoStatus\":\"1\",\"videoStatus\":\"0\",\"audioStatus\":\"0\""));
		CloudTestSupport.waitFor("the photo on the desktop", () -> received("beach.jpg") != null, 20000);
		assertArrayEquals(beach, received("beach.jpg"));
	}
}
