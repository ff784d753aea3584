/*
 * Wraps an analytics reporter and a secondary tracker behind two fixed switches. isEnabled returns
 * false, so every AnalyticsReporter call here is skipped, while isSecondaryEnabled returns true,
 * so onResume and onPause still pass the activity to b_2. init is meant to run before the tracking
 * methods, and the first_startUp event fires only while the LaBiSettings first-start value is 0.
 */
package com.belvinia.labi.android.utility.analytics;

import android.app.Activity;

import com.c.b.b_2;
import com.belvinia.android.AnalyticsReporter;
import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.ui.LaBiApp;
import com.belvinia.labi.android.utility.DeviceInfo;

public class Analytics {
	public static void init() {
		if (isEnabled()) {
			AnalyticsReporter.setMinSendSize(1000);
			AnalyticsReporter.setAutoSendInterval(Long.parseLong(DeviceInfo.getMaxLimit()));
			AnalyticsReporter.setAutoSendInterval(6 * 60 * 60 * 1000);
			AnalyticsReporter.setAutoSendEnabled(LaBiApp.getInstance()
					.getApplicationContext(), true);
			AnalyticsReporter.setActivityTrackingEnabled(true);

			// The value is set to 1 right after the event, so later init calls skip it.
			if (LaBiSettings.getFirstStartUp() == 0) {
				AnalyticsReporter.trackEvent(LaBiApp.getInstance(),
						"first_startUp");
				LaBiSettings.setFirstStartUp(1);
			}
		}
	}

	public static void onResume(Activity activity) {
		if (isEnabled()) {
			AnalyticsReporter.sendShutdownAsync(activity);
		}
		if (isSecondaryEnabled()) {
			b_2.b(activity);
		}
	}

	public static void trackEvent(String category, String action, String label) {
		trackEvent(category, action, label, 1);
	}

	/**
	 * The sent label is action_label when both are non-empty, just label when action is null or
	 * empty, and just action when label is null or empty; e.g. ("menu", "open", "settings") sends
	 * "open_settings".
	 */
	public static void trackEvent(String category, String action,
			String label, int times) {
		if (isEnabled()) {
			String lable2 = label;
			if (label != null && !"".equals(label)) {
				if (action != null && !"".equals(action)) {
					lable2 = action + "_" + label;
				}
			} else {
				lable2 = action;
			}

			AnalyticsReporter.recordEvent(LaBiApp.getInstance()
					.getApplicationContext(), category, lable2, null, times,
					false);
		}
	}

	public static void flushEvents() {
		if (isEnabled()) {
			AnalyticsReporter.setAutoSendEnabled(LaBiApp.getInstance()
					.getApplicationContext(), false);
		}
	}

	public static void onPause(Activity activity) {
		if (isEnabled()) {
			AnalyticsReporter.sendStartupAsync(activity);
		}
		if (isSecondaryEnabled()) {
			b_2.a(activity);
		}
	}

	public static void trackActivity(Activity activity) {
		if (isEnabled()) {
			AnalyticsReporter.sendPendingFilesAsync(activity);
		}
	}

	private static boolean isEnabled() {
		return false;
	}

	private static boolean isSecondaryEnabled() {
		return true;
	}

	public static void onStartActivity(Activity activity) {
	}

	public static void onStopActivity(Activity activity) {
	}
}
