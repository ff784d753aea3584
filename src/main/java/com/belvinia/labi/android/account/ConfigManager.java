/*
 * Keeps one shared ConfigManager per process that holds the LabiDatabaseHelper. getInstance builds
 * it lazily under the class lock, and release must be called to close the database.
 */
package com.belvinia.labi.android.account;

import android.content.Context;

import com.belvinia.labi.android.utility.LogUtils;

public class ConfigManager  {

	private static final String TAG = "ConfigManager";

	private LabiDatabaseHelper database = null;

	private static ConfigManager instance = null;

	public static synchronized ConfigManager getInstance(Context context) {
		if (instance == null) {
			instance = new ConfigManager(context);
		}
		return instance;
	}

	private ConfigManager(Context context) {
		LogUtils.logInfo(TAG, "ConfigManager() start");
		database = LabiDatabaseHelper.getInstance(context);
	}

	/**
	 * Closes and drops the database, then clears the singleton, so the next getInstance call
	 * builds a fresh manager and helper.
	 */
	public void release() {
		if (database != null) {
			synchronized (database) {
				if (database != null)
					database.close();
				database = null;
			}
		}
		instance = null;
	}
}
