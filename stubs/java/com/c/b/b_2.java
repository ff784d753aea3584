// Stand-in for an obfuscated third-party analytics SDK that no registry serves: both calls do nothing.
package com.c.b;

import android.app.Activity;

/**
 * Stand-in for an obfuscated third-party analytics SDK that is not served anywhere. The app calls
 * it from utility.analytics.Analytics on resume (b) and on pause (a); both calls do nothing here.
 */
public class b_2 {
	public static void a(Activity activity) {
	}

	public static void b(Activity activity) {
	}
}
