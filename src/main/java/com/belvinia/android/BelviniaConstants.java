/*
 * Holds process-wide SDK settings: fixed version and OS strings, a default timezone offset,
 * mutable switches for statistics, duration tracking and location, and static slots for channel,
 * device id, app key and package name.
 */
package com.belvinia.android;

public class BelviniaConstants {
    public static final String SDK_VERSION      = "1.0.1";             // sdk版本
    public static final String OS               = "Android";                           // 固定为Android
    public static final String SDK_TYPE = "Android";
    public static boolean BelviniaStatisEnable = true; // App统计分析是否支持
    public static final int DEFAULT_TIMEZONE = 8; // 默认时区
    /**
     * 时长统计开关
     */
    public static boolean ACTIVITY_DURATION_OPEN = true;
    public static String channel = null;
    public static String device_id = null;
    public static String appkey = null;
    public static String packageName = null;

    /**
     * These are meta-data names read from the manifest's application node; Utils.getAppkey looks
     * up GOZAPAPPKEY.
     */
    public static final String GOZAPCHANNEL = "Belvinia_CHANNEL"; // 在manifest中application下设置的channel标签名
    public static final String GOZAPAPPKEY = "BELVINIA_APPKEY";//在manifest中application下设置的appkey标签名

    public static boolean isGetGps = false;//获取地理位置信息

}
