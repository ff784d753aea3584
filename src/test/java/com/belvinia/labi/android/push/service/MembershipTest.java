package com.belvinia.labi.android.push.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belvinia.labi.android.CloudTestSupport;
import com.belvinia.labi.android.R;
import com.belvinia.labi.android.ui.AboutActivity;
import com.belvinia.labi.android.push.download.MembershipData;

import java.util.Hashtable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Membership as LaBiService fetches it after logon (iq.memshipinfo.get, iq.memshipstandard.get):
 * the rank is whatever the server holds for the user, unpaid by default, and the plans are the
 * server's. The update check (About, sync.versionCtl.get) compares with the release the server holds.
 */
@RunWith(RobolectricTestRunner.class)
public class MembershipTest {
	private CloudTestSupport cloud;
	private LaBiService service;

	@Before
	public void setUp() throws Exception {
		cloud = CloudTestSupport.start();
	}

	/**
	 * Starts the service and has it fetch the membership as its REST start-up event does (the
	 * server's state is set before, so an own start-up fetch gives the same answer).
	 */
	private void startService() {
		service = cloud.startService();
		service.getUserMembership();
		service.getMembershipFeature();
	}

	@After
	public void tearDown() {
		cloud.stop();
	}

	@Test
	public void aNewUserIsUnpaidAndSeesThePlans() {
		startService();
		assertEquals("0", service.getMembershipInfo().getKey());
		assertFalse(service.hasMembership());
		assertFalse(service.isMembershipActive());
		assertEquals(0, service.getMembershipInfo().computeChunks()); // the settings row's count of stored photos

		Hashtable<String, MembershipData> plans = service.getMembershipFeatures();
		assertEquals(2, plans.size());
		assertEquals("1", plans.get("0").getBindNumber());
		assertEquals("5", plans.get("1").getBindNumber());
	}

	@Test
	public void theRankIsTheOneTheServerHolds() {
		synchronized (cloud.server.store) {
			cloud.user().rank = "1";
			cloud.user().remainingDays = 30;
		}
		startService();
		assertTrue(service.hasMembership());
		assertTrue(service.isMembershipActive());
	}

	@Test
	public void aNewerReleaseOnTheServerIsOfferedOnTheAboutScreen() {
		synchronized (cloud.server.store) {
			cloud.server.store.release.put("version", "9.1");
		}
		cloud.startService();
		AboutActivity about = cloud.open(AboutActivity.class, null);
		about.findViewById(R.id.CheckVersion).performClick();
		CloudTestSupport.waitFor("sync.versionCtl.get", () -> LaBiService.getNewVersionInfo() != null, 10000);
		about.findViewById(R.id.CheckVersion).performClick();
		String offer;
		synchronized (cloud.server.store) {
			offer = String.format(about.getString(R.string.current_version), "9.1", cloud.server.store.release.get("buildno"),
					cloud.server.store.release.get("describe"));
		}
		assertTrue(CloudTestSupport.hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), offer));
	}
}
