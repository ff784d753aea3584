package com.belvinia.labi.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The resources aapt packs: the code's numeric id literals and its named resources resolve. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void numericLayoutLiteralInflatesTheCustomTitle() {
		// JoinGroupActivity and others: setFeatureInt(FEATURE_CUSTOM_TITLE, 2130903254), then
		// findViewById(2131100191) for the title text.
		assertEquals("title", context.getResources().getResourceEntryName(2130903254));
		View title = LayoutInflater.from(context).inflate(2130903254, null);
		assertTrue(title.findViewById(2131100191) instanceof TextView);
	}

	@Test
	public void namedStringResolves() {
		// WelcomeTask waits this many milliseconds: the value must parse as a number.
		assertEquals(2000L, Long.parseLong(context.getString(R.string.welcome_show_time)));
	}
}
