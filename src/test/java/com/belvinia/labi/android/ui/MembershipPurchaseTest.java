package com.belvinia.labi.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.belvinia.labi.android.CloudTestSupport;
import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.download.DownloadTask;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.stub.server.MembershipActions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Buying a membership (BuyMembershipActivity): the buy button makes an order on the server
 * (iq.ordermanage.set) for the chosen plan, gets the gateway's token for it and opens the pay
 * page; no payment is made, so after the page closes the membership the app fetches is still
 * unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class MembershipPurchaseTest {
	private CloudTestSupport cloud;
	private ActivityController<BuyMembershipActivity> buyScreen;
	private ActivityController<PayWebBrowseActivity> payScreen;

	@Before
	public void setUp() throws Exception {
		cloud = CloudTestSupport.start();
	}

	@After
	public void tearDown() {
		if (payScreen != null) {
			payScreen.destroy();
		}
		if (buyScreen != null) {
			buyScreen.pause().stop().destroy();
		}
		cloud.stop();
	}

	@Test
	public void buyingOpensThePayPageForANewOrderAndLeavesTheMembershipUnpaid() {
		LaBiService service = cloud.startService();
		service.getUserMembership();
		service.getMembershipFeature();
		buyScreen = Robolectric.buildActivity(BuyMembershipActivity.class).setup();
		BuyMembershipActivity buy = buyScreen.get();

		buy.findViewById(R.id.membership_buy_btn).performClick();
		CloudTestSupport.waitFor("pay page", () -> shadowOf(buy).peekNextStartedActivity() != null, 20000);
		Intent pay = shadowOf(buy).getNextStartedActivity();
		assertEquals(PayWebBrowseActivity.class.getName(), pay.getComponent().getClassName());
		String url = pay.getStringExtra("weburl");
		synchronized (cloud.server.store) {
			assertEquals(1, cloud.server.store.orders.size());
			MembershipActions.Order order = cloud.server.store.orders.values().iterator().next();
			assertEquals(CloudTestSupport.USER, order.user);
			assertEquals("1", order.rank);
			assertEquals("10", order.money);
			assertEquals(order.id, buy.title);
			assertNotNull(order.token);
			assertTrue(url, url.startsWith("http://wappaygw.alipay.com/service/rest.htm?")
					&& url.contains("request_token=" + order.token));
			assertFalse(order.paid);
		}

		// The pay page loads it; leaving it refreshes the membership, which nothing has paid.
		payScreen = Robolectric.buildActivity(PayWebBrowseActivity.class, pay).setup();
		assertEquals(url, shadowOf(payScreen.get().webView).getLastLoadedUrl());
		DownloadTask before = service.getMembershipInfo();
		payScreen.pause().stop();
		CloudTestSupport.waitFor("membership refreshed", () -> service.getMembershipInfo() != before, 10000);
		assertEquals("0", service.getMembershipInfo().getKey());
		assertFalse(service.hasMembership());
		synchronized (cloud.server.store) {
			assertEquals("0", cloud.user().rank);
		}
	}
}
