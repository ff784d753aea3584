package com.belvinia.android;

/**
 * Settings of BelviniaAnalytics: the address the logs are posted to (the same one AppConfig names)
 * and whether it logs.
 */
public class BuildConfigure {

	public static String SERVICE_URL = AppConfig.uploadUrl;

	public static boolean isLog = false;
}
