/*
 * Holds mutable global settings: the log upload endpoint and the debug logging switch.
 */
package com.belvinia.android;

public class AppConfig {
	
    public static String uploadUrl = "http://logs.example/uploadAppLogs";	
    public static boolean debugEnabled = false;

}
