/*
 * Static helpers that read device, network, locale and app details through Android system
 * services, most reached via LaBiApp.getInstance() and the rest via a passed Context. Ports, the
 * limit value and server lists are fixed values or come from ServerHosts. getDeviceId is the one
 * method that writes state, passing the id it settles on to LaBiSettings.setResource.
 */
package com.belvinia.labi.android.utility;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.ui.LaBiApp;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.Locale;

public class DeviceInfo {
	/**
	 * Return codes of getNetworkType; it returns -1 when neither network is up.
	 */
	public static int NETWORK_WIFI = 0;
	public static int NETWORK_MOBILE = 1;

	/**
	 * 检测用户的网络情况
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo mobileInfo = manager.getNetworkInfo(
				ConnectivityManager.TYPE_MOBILE);
		// getNetworkInfo returns null on devices without that network type, so the mobile state is
		// read null-safely.
		NetworkInfo.State gprs = mobileInfo == null ? null : mobileInfo.getState();
		NetworkInfo.State wifi = manager.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI).getState();

		int networkType = -1;

		if (gprs == NetworkInfo.State.CONNECTED
				|| gprs == NetworkInfo.State.CONNECTING) {
			networkType = NETWORK_MOBILE;
		}
		final String promte;
		// Checked after mobile, so Wi-Fi wins when both are up; a Wi-Fi result also shows a short
		// toast.
		if (wifi == NetworkInfo.State.CONNECTED
				|| wifi == NetworkInfo.State.CONNECTING) {
			networkType = NETWORK_WIFI;

			promte = "wifi";
			Toast.makeText(context, "wifi is open! " + promte,
					Toast.LENGTH_SHORT).show();
		}

		return networkType;
	}

	/**
	 * 分辨率转换
	 */
	public static int dipToPx(Context context, float value) {
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();

		// Adding 0.5 before truncation rounds to the nearest pixel: 10.3 dp at density 2.0 gives
		// 20.6 + 0.5 = 21.1, so 21.
		return (int) (value * displayMetrics.density + 0.5f);
	}

	/**
	 * 分辨率转换
	 */
	public static int pxToDip(Context context, float px) {
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();

		// Same rounding in reverse: 21 px at density 2.0 gives 10.5 + 0.5 = 11.
		return (int) (px / displayMetrics.density + 0.5f);
	}

	public static String getArCode() {
		String ar = "AR_00";

		// Maps the API level to a fixed code; levels below 5 keep AR_00.
		switch (android.os.Build.VERSION.SDK_INT) {
		case 5:
		case 6:
			ar = "AR_20";
			break;

		case 7:
			ar = "AR_21";
			break;

		case 8:
			ar = "AR_22";
			break;

		case 9:
		case 10:
			ar = "AR_23";
			break;

		case 11:
		case 12:
		case 13:
			ar = "AR_30";
			break;

		case 14:
		case 15:
			ar = "AR_40";
			break;

		// Reached for level 16 and above: 17, 18 and 19 get their own codes, and every other level
		// from 16 up, including 20 and later, gets AR_41.
		default:
			if (android.os.Build.VERSION.SDK_INT == 17) {
				ar = "AR_42";
			} else if (android.os.Build.VERSION.SDK_INT == 18) {
				ar = "AR_43";
			}else if (android.os.Build.VERSION.SDK_INT == 19) {
				ar = "AR_44";
			} else if (android.os.Build.VERSION.SDK_INT >= 16) {
				ar = "AR_41";
			}
			break;
		}

		return ar;
	}

	public static InetAddress intToInetAddress(int hostAddress) {
		// The int holds the first octet in its lowest byte, so 0x0100A8C0 becomes bytes C0, A8,
		// 00, 01, that is 192.168.0.1.
		byte[] addressBytes = { (byte) (0xff & hostAddress),
				(byte) (0xff & (hostAddress >> 8)),
				(byte) (0xff & (hostAddress >> 16)),
				(byte) (0xff & (hostAddress >> 24)) };

		try {
			return InetAddress.getByAddress(addressBytes);
		} catch (UnknownHostException e) {
			// getByAddress rejects only arrays of an illegal length, and this one always has four
			// bytes.
			throw new AssertionError();
		}
	}

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static String getSdkVersionString() {
		return "" + Build.VERSION.SDK_INT;
	}

	public static String getOsRelease() {
		return Build.VERSION.RELEASE;
	}

	public static String getAppVersionName() {
		PackageManager pm = LaBiApp.getInstance().getPackageManager();
		PackageInfo info;
		try {
			// Falls back to 0.0.0 when no package is installed under this name.
			info = pm.getPackageInfo("com.belvinia.labi.android", 0);
			return info.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return "0.0.0";
	}

	public static String getBrand() {
		return Build.BRAND;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getDeviceId() {
		// Tries, in order, the saved id, the telephony device id, the Wi-Fi MAC with colons and
		// dots removed, then 11 random digits; a saved non-empty id is returned without any of
		// these lookups.
		String id = LaBiSettings.getResource();
		if (TextUtils.isEmpty(id)) {
			TelephonyManager tManager = (TelephonyManager) LaBiApp
					.getInstance().getSystemService(Activity.TELEPHONY_SERVICE);
			id = tManager.getDeviceId();
			if (TextUtils.isEmpty(id)) {
				WifiManager wifiManager = (WifiManager) LaBiApp.getInstance()
						.getSystemService(Activity.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				if (wifiInfo != null) {
					String macAddress = wifiInfo.getMacAddress();
					if ((null != macAddress) && macAddress.contains(":")) {
						macAddress = macAddress.replace(":", "");
					}
					if ((null != macAddress) && macAddress.contains(".")) {
						macAddress = macAddress.replace(".", "");
					}
					id = macAddress;
				}
			}
			if (TextUtils.isEmpty(id)) {
				id = FormatUtils.randomDigits(11);
			}
			// Reached only when a new id was built, which is then handed to LaBiSettings.
			LaBiSettings.setResource(id);
		}
		return id;
	}

	public static String getSubscriberId() {
		TelephonyManager tManager = (TelephonyManager) LaBiApp.getInstance()
				.getSystemService(Activity.TELEPHONY_SERVICE);
		String id = tManager.getSubscriberId();
		if (TextUtils.isEmpty(id)) {
			// Missing subscriber ids are reported as the literal NONE rather than null or empty.
			id = "NONE";
		}
		return id;
	}

	public static boolean isSimReady() {
		TelephonyManager tManager = (TelephonyManager) LaBiApp.getInstance()
				.getSystemService(Activity.TELEPHONY_SERVICE);
		int simStatus = tManager.getSimState();
		if (simStatus==TelephonyManager.SIM_STATE_READY) {
			return true;
		}
		return false;
	}

	public static String getXmppPort() {
		return "5222";
	}

	public static String getAltPort() {
		return "3506";
	}

	public static String getHttpPort() {
		return "80";
	}

	public static String[] getServerAddresses() {
		return ServerHosts.c2sDefaultHosts;
	}

	public static String[] getBackupServerAddresses() {
		return ServerHosts.boshDefaultHosts;
	}

	public static String getTimeZoneOffset() {
		Calendar cal = Calendar.getInstance();
		// getRawOffset leaves out daylight saving, so the result is the zone's standard offset.
		int offset = cal.getTimeZone().getRawOffset() / (60 * 1000);
		int tmp = offset / 60;
		String prefix = "";
		if (Math.abs(tmp) < 10) {
			prefix = "0";
		}
		String prefixM = "";
		// Minutes come from the remainder of an hour made positive, so a negative offset is
		// formatted from absolute values with its sign added below.
		String tmpMinute = Math.abs(cal.getTimeZone().getRawOffset() % (60 * 60 * 1000))
				/ (60 * 1000) + "";
		if (2 > tmpMinute.length()) {
			prefixM = "0" + tmpMinute;
		} else {
			prefixM = tmpMinute.substring(0, 2);
		}
		String offset2 = null;
		// Example: a raw offset of 19800000 ms gives 330 minutes, hours 5 and minutes 30, so
		// +05:30; -12600000 ms gives -03:30.
		if (tmp >= 0) {
			offset2 = "+" + prefix + tmp + ":" + prefixM;
		} else if (tmp < 0) {
			offset2 = "-" + prefix + Math.abs(tmp) + ":" + prefixM;
		}
		return offset2;
	}

	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public static String getCountry() {
		return Locale.getDefault().getCountry();
	}

	public static String getWifiSsid() {
		WifiManager wifiManager = (WifiManager) LaBiApp.getInstance()
				.getSystemService(Activity.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		if (wifiInfo != null) {
			return wifiInfo.getSSID();
		} else {
			return null;
		}
	}

	public static String getLocalIpAddress() {
		WifiManager wifiManager = (WifiManager) LaBiApp.getInstance()
				.getSystemService(Activity.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		String ip = null;
		if (wifiInfo != null) {
			ip = intToInetAddress(wifiInfo.getIpAddress()).toString();
			if ((null != ip) && ip.contains("/")) {
				ip = ip.replace("/", "");
			}
		}
		return ip;
	}

	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) LaBiApp.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = null;
		if (cm != null) {
			info = cm.getActiveNetworkInfo();
		}
		// True only for an active network that is both available and connected; a missing
		// ConnectivityManager counts as no network.
		return ((info != null) && info.isAvailable() && info.isConnected());
	}

	public static boolean isWifiConnected() {
		ConnectivityManager cm = (ConnectivityManager) LaBiApp.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Checks only the active network's type, not whether it is connected.
		if ((info != null) && (info.getType() == ConnectivityManager.TYPE_WIFI)) {
			return true;
		}
		return false;
	}

	public static String getMaxLimit() {
		return "100000";
	}

}
