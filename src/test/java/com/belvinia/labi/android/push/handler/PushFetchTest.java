package com.belvinia.labi.android.push.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belvinia.labi.android.CloudTestSupport;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The server asks the logged-on phone to fetch a URL (jabber:iq:syncPush); the phone fetches it
 * and reports 1 (fetched) or 0 (failed) back on the stream, or -1 without fetching when it is not
 * on Wi-Fi.
 */
@RunWith(RobolectricTestRunner.class)
public class PushFetchTest {
	private static final String VENDOR = "apps.vendor.example";
	private CloudTestSupport cloud;

	private void start(int networkType) throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				networkType, 0, true, NetworkInfo.State.CONNECTED));
		cloud = CloudTestSupport.start();
		cloud.startService();
	}

	@After
	public void tearDown() {
		if (cloud != null) {
			cloud.stop();
		}
	}

	private String report(String id) {
		assertNotNull("the service is logged on", id);
		CloudTestSupport.waitFor("the report on " + id, () -> {
			synchronized (cloud.server.store) {
				return cloud.user().fetchReports.get(id) != null;
			}
		}, 10000);
		synchronized (cloud.server.store) {
			return cloud.user().fetchReports.get(id);
		}
	}

	@Test
	public void onWifiThePhoneFetchesTheUrlAndReportsWhetherItCould() throws Exception {
		start(ConnectivityManager.TYPE_WIFI);
		String path = cloud.server.storeFile("page.html", "<p>hi</p>".getBytes(StandardCharsets.UTF_8));
		assertEquals("1", report(cloud.server.askToFetch(CloudTestSupport.USER, VENDOR, "http://files.example" + path)));
		assertEquals("0", report(cloud.server.askToFetch(CloudTestSupport.USER, VENDOR, "http://files.example/files/none")));
	}

	@Test
	public void offWifiThePhoneReportsMinusOne() throws Exception {
		start(ConnectivityManager.TYPE_MOBILE);
		String path = cloud.server.storeFile("page.html", "<p>hi</p>".getBytes(StandardCharsets.UTF_8));
		assertEquals("-1", report(cloud.server.askToFetch(CloudTestSupport.USER, VENDOR, "http://files.example" + path)));
	}
}
