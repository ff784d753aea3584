package com.belvinia.labi.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.ui.CheckPasswordActivity;
import com.belvinia.labi.android.ui.FreshActivity;
import com.belvinia.labi.android.ui.LaBiLogonActivity;
import com.belvinia.labi.android.ui.LaBiWelcomeActivity;
import com.belvinia.labi.android.ui.MainMenuFragment;
import com.belvinia.labi.android.ui.MainPageFragment;
import com.belvinia.labi.android.ui.SlidingActivity;
import com.belvinia.stub.server.CloudServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The app started from its launcher intent (AppStart.launch) reaches the right screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private CloudServer server;

	@Before
	public void startServer() throws Exception {
		server = AppStart.startStandIns();
	}

	@After
	public void stopAll() {
		if (AppStart.service != null) {
			AppStart.service.destroy();
			AppStart.service = null;
		}
		server.stop();
	}

	@Test
	public void newUserReachesTheGuide() throws Exception {
		Activity screen = AppStart.launch();

		assertTrue(screen.toString(), screen instanceof FreshActivity);
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals(1, broadcasts.size());
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", broadcasts.get(0).getAction());
		// Register asks for the privacy agreement first; Logon opens the logon screen.
		assertTrue(screen.findViewById(R.id.freshRefresh).isShown());
		assertTrue(screen.findViewById(R.id.freshReload).isShown());
		screen.findViewById(R.id.freshRefresh).performClick();
		assertNotNull(ShadowDialog.getLatestDialog());
		screen.findViewById(R.id.freshReload).performClick();
		assertEquals(LaBiLogonActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// The guide's arrows, with art, turn the pages; the first page has no left arrow.
		ViewPager pager = (ViewPager) screen.findViewById(R.id.vp_guid);
		ImageView right = (ImageView) pager.getChildAt(0).findViewById(R.id.nav_right);
		assertTrue(right.getDrawable().getIntrinsicWidth() > 0);
		assertEquals(View.INVISIBLE, pager.getChildAt(0).findViewById(R.id.nav_left).getVisibility());
		right.performClick();
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void savedAccountReachesTheMainScreen() throws Exception {
		server.store.addUser("alice", "secret12", "alice@mail.example");
		AppStart.saveAccount("alice", "secret12");

		Activity screen = AppStart.launch();

		assertTrue(screen.toString(), screen instanceof SlidingActivity);
		FragmentManager fragments = ((SlidingActivity) screen).getSupportFragmentManager();
		assertTrue(fragments.findFragmentById(R.id.menu_frame_1) instanceof MainMenuFragment);
		assertTrue(fragments.findFragmentById(R.id.center_content_frame) instanceof MainPageFragment);
		List<String> texts = AppStart.visibleTexts(screen);
		for (int tile : new int[] { R.string.sync_new_contact, R.string.message_backup, R.string.sync_calllog,
				R.string.sync_calendar, R.string.sync_new_photo, R.string.push_activity }) {
			assertTrue(texts.toString(), texts.contains(screen.getString(tile)));
		}
		// Loading the user's card keeps the connection online.
		CloudTestSupport.waitFor("card and logon", () -> LaBiSettings.getPersonCard() != 0 && LaBiService.online, 20000);
		CloudTestSupport.idle(500);
		assertTrue(LaBiService.online);
	}

	/** The first start fetches the server's welcome picture (sync.welcomeurl.get); the second start's splash shows it. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void secondStartShowsTheServersWelcomePicture() throws Exception {
		AppStart.launch();
		CloudTestSupport.waitFor("welcome picture", () -> LaBiSettings.getWelcomePictureUrl() != null, 10000);

		Activity second = Robolectric.buildActivity(LaBiWelcomeActivity.class).create().get();
		Bitmap shown = ((BitmapDrawable) second.findViewById(R.id.welcome_id).getBackground()).getBitmap();
		Bitmap served = BitmapFactory.decodeFile("stubs/server/welcome.png");
		assertEquals(served.getWidth(), shown.getWidth());
		assertEquals(served.getHeight(), shown.getHeight());
	}

	@Test
	public void lockPasswordIsAskedFirstAndAWrongOneRefused() throws Exception {
		LaBiSettings.setPasswordProtect("1234");

		Activity screen = AppStart.launch();

		assertTrue(screen.toString(), screen instanceof CheckPasswordActivity);
		enter(screen, "1235");
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertFalse(screen.isFinishing());
		assertEquals(screen.getString(R.string.account_set_old_password_error), ShadowToast.getTextOfLatestToast());

		enter(screen, "1234");
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(LaBiWelcomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("check_password", false));
	}

	/** One digit in each of the four boxes, as the user types them. */
	private static void enter(Activity screen, String digits) {
		int[] boxes = { R.id.edt_old_password, R.id.edt_new_password, R.id.edt_confirm_password, R.id.edt_new_hint };
		for (int i = 0; i < boxes.length; i++) {
			((EditText) screen.findViewById(boxes[i])).setText(digits.substring(i, i + 1));
		}
	}
}
