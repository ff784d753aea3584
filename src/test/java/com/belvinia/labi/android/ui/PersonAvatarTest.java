package com.belvinia.labi.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.belvinia.labi.android.CloudTestSupport;
import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.card.PersonCardManager;
import com.belvinia.labi.android.push.card.PersonInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The avatar as the card screen sets it: a picked image goes up (upload, then
 * sync.cardAvatar.set), the server keeps the file as the card's avatar, and a fetch of the card
 * (sync.card.get) gives that avatar back. A card saved without a new avatar goes up too.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonAvatarTest {
	private CloudTestSupport cloud;
	private ActivityController<SetPersonInfoActivity> screen;

	@Before
	public void setUp() throws Exception {
		cloud = CloudTestSupport.start();
	}

	@After
	public void tearDown() {
		if (screen != null) {
			screen.pause().stop().destroy();
		}
		cloud.stop();
	}

	@Test
	public void pickedAvatarIsStoredAndFetchedBack() throws Exception {
		Intent intent = new Intent().putExtra("name", "Alice Wong").putExtra("brithday", "1990-05-01");
		screen = Robolectric.buildActivity(SetPersonInfoActivity.class, intent).setup();
		SetPersonInfoActivity card = screen.get();

		// Gallery, as the avatar menu starts it, answers with a cropped bitmap.
		new PhotoSourceHandler(card).onClick(null, 0);
		Intent pick = shadowOf(card).getNextStartedActivity();
		Bitmap picked = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		picked.eraseColor(Color.RED);
		shadowOf(card).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", picked));

		// Leaving the screen asks to upload the change; "continue" does.
		card.findViewById(R.id.other).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		CloudTestSupport.waitFor("avatar and card saved", card::isFinishing, 20000);

		String ava;
		synchronized (cloud.server.store) {
			ava = cloud.user().card.replaceFirst("(?s).*<ava>(.*)</ava>.*", "$1");
			assertTrue(cloud.user().card, ava.startsWith("/files/"));
		}
		PersonInfo fetched = PersonCardManager.fetchPersonCard();
		assertNotNull(fetched);
		assertEquals(ava, fetched.getAvatar());
		assertEquals("Alice Wong", fetched.getProfile().getFirstName());
		// The avatar host serves the stored file; the screen kept the picture as the card's icon.
		assertNotNull(PersonCardManager.downloadBitmap("http://img.avatars.example" + ava));
		assertNotNull(PersonCardManager.loadIcon());
	}

	@Test
	public void cardWithoutAvatarIsSaved() throws Exception {
		Intent intent = new Intent().putExtra("name", "Alice Wong").putExtra("brithday", "1991-06-02");
		screen = Robolectric.buildActivity(SetPersonInfoActivity.class, intent).setup();
		SetPersonInfoActivity card = screen.get();
		card.findViewById(R.id.other).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		CloudTestSupport.waitFor("card saved", card::isFinishing, 20000);
		PersonInfo fetched = PersonCardManager.fetchPersonCard();
		assertEquals("Alice Wong", fetched.getProfile().getFirstName());
		assertEquals(String.valueOf(java.time.LocalDate.of(1991, 6, 2).toEpochDay() * 86400), fetched.getBirthday());
	}
	@Test
	public void addFieldMenuAddsARowOfTheChosenType() throws Exception {
		screen = Robolectric.buildActivity(SetPersonInfoActivity.class, new Intent().putExtra("name", "Alice Wong")).setup();
		SetPersonInfoActivity card = screen.get();
		card.findViewById(R.id.tags).performClick();
		choose(java.util.Arrays.asList(card.getResources().getStringArray(R.array.new_card_tag))
				.indexOf(card.getString(R.string.contact_im)));
		assertNotNull(card.lastEditText(card.getFieldContainer(11)));
	}

	@Test
	public void editedCardIsSavedFromTheTitleBar() throws Exception {
		// The main menu opens the card with a plain intent; a new user fills in name and birthday.
		screen = Robolectric.buildActivity(SetPersonInfoActivity.class, new Intent()).setup();
		SetPersonInfoActivity card = screen.get();
		card.nameEdit.setText("Alice Wong");
		card.birthdayEdit.setText("1990-05-01");
		com.belvinia.labi.android.ui.widget.LabiEditText im = card.lastEditText(card.getFieldContainer(11));
		im.findViewById(R.id.sp).performClick();
		choose(1);
		im.setText("alice@msn.example");
		card.findViewById(R.id.other).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		CloudTestSupport.waitFor("card saved", card::isFinishing, 20000);
		synchronized (cloud.server.store) {
			assertTrue(cloud.user().card, cloud.user().card.contains("<ph t=\"MSN\">alice@msn.example</ph>"));
		}
	}

	/** Taps that row of the list dialog on top. */
	private static void choose(int row) {
		CloudTestSupport.idle(100);
		android.view.View menu = ShadowDialog.getLatestDialog().findViewById(R.id.text1);
		while (!(menu instanceof android.widget.ListView)) {
			menu = (android.view.View) menu.getParent();
		}
		((android.widget.ListView) menu).performItemClick(null, row, row);
	}
}
