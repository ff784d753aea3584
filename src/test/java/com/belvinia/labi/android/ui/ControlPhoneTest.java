package com.belvinia.labi.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.ListView;

import com.belvinia.labi.android.CloudTestSupport;
import com.belvinia.labi.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The control-phone screen (SetControlPhoneActivity), opened from other settings. */
@RunWith(RobolectricTestRunner.class)
public class ControlPhoneTest {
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
	public void modeDialogShowsEveryModeAndNoButtonItWasNotGiven() {
		SetControlPhoneActivity screen = cloud.open(SetControlPhoneActivity.class, null);
		screen.findViewById(R.id.modeButton).performClick();
		CloudTestSupport.idle(100);
		Dialog modes = ShadowDialog.getLatestDialog();
		ListView list = (ListView) modes.findViewById(R.id.custom).findViewById(R.id.text1).getParent().getParent();
		assertEquals(3, list.getChildCount());
		for (int button : new int[] { R.id.button1, R.id.button2, R.id.button3 }) {
			assertFalse(modes.findViewById(button).isShown());
		}
	}
}
