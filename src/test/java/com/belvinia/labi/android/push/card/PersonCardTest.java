package com.belvinia.labi.android.push.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.belvinia.labi.android.CloudTestSupport;
import com.belvinia.labi.android.R;
import com.belvinia.labi.android.sync.contact.StructuredName;
import com.belvinia.labi.android.ui.SetPersonInfoActivity;
import com.belvinia.labi.android.ui.widget.LabiEditText;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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

	@Test
	public void changedGivenNameIsSavedWhenLeavingTheCardScreen() {
		StructuredName name = new StructuredName();
		name.setLastName("王");
		name.setFirstName("小明");
		PersonInfo card = new PersonInfo();
		card.setProfile(name);
		card.setBirthday("642124800");
		PersonCardManager.saveCardInfo(card);

		// The display name 王小明 stays; only the given name changes, then back and "continue".
		SetPersonInfoActivity screen = cloud.open(SetPersonInfoActivity.class, null);
		((LabiEditText) ((ViewGroup) screen.findViewById(R.id.firstNameLayout)).getChildAt(0)).setText("小红");
		screen.onBackPressed();
		assertNotNull("no confirm dialog: the change was not seen", ShadowDialog.getLatestDialog());
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		CloudTestSupport.waitFor("card saved", screen::isFinishing, 20000);
		synchronized (cloud.server.store) {
			assertTrue(cloud.user().card, cloud.user().card.contains("<fn>小红</fn><ln>王</ln>"));
		}
	}

	@Test
	public void birthdayIsShownOnItsOwnDayWestOfUtc() {
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		try {
			PersonInfo card = new PersonInfo();
			// 8 May 1990, as the card screen stores it.
			card.setBirthday("642124800");
			PersonCardManager.saveCardInfo(card);

			SetPersonInfoActivity screen = cloud.open(SetPersonInfoActivity.class, null);
			assertEquals("1990-05-08", ((LabiEditText) ((ViewGroup) screen.findViewById(R.id.birthdayLayout)).getChildAt(0)).getText().toString());
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
