package com.belvinia.labi.android.push.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.belvinia.labi.android.CloudTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The personal card through PersonCardManager: what is saved (sync.card.set) is what the server
 * keeps and what a later fetch (sync.card.get) gives back.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonCardTest {
	private CloudTestSupport cloud;

	@Before
	public void setUp() throws Exception {
		cloud = CloudTestSupport.start();
	}

	@After
	public void tearDown() {
		cloud.stop();
	}

	@Test
	public void savedCardIsFetchedBack() {
		PersonInfo card = new PersonInfo();
		card.setJobTitle("Engineer");
		card.setCompany("Acme & Sons");
		card.setNickName("Al");
		assertTrue(PersonCardManager.saveCard(card));
		synchronized (cloud.server.store) {
			assertTrue(cloud.user().card, cloud.user().card.contains("<jt>Engineer</jt>"));
		}

		PersonInfo fetched = PersonCardManager.fetchPersonCard();
		assertNotNull(fetched);
		assertEquals("Engineer", fetched.getJobTitle());
		assertEquals("Acme & Sons", fetched.getCompany());
		assertEquals("Al", fetched.getNickName());
	}

	@Test
	public void savedCardWithLongChineseNotesIsLoadedBackIntact() {
		StringBuilder notes = new StringBuilder();
		for (int i = 0; i < 200; i++) {
			notes.append("周五下午开会");
		}
		PersonInfo card = new PersonInfo();
		card.setNotes(notes.toString());
		PersonCardManager.saveCardInfo(card);

		assertEquals(notes.toString(), PersonCardManager.loadCard().getNotes());
	}
}
