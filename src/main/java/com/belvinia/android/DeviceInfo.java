/*
 * Collects device, network, locale and app facts and persists small analytics state in the app's
 * private files and preferences. The static file helpers are all synchronized on the DeviceInfo
 * class lock, so a read, write or delete through them never interleaves with another one. The
 * "req_time" preference written by saveRequestTime is read back by getRequestTime when buildHeader
 * assembles the request JSON. buildHeader calls the network, CPU, app key, device id and location
 * helpers in turn, and returns null when no app key is configured.
 */
package com.belvinia.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
	/**
	 * Sent as the header's "sdk_version" field.
	 */
	static String getSdkVersion() {
		return "1.0.1";
	}

	/**
	 * 将JSONObject写入文件（覆盖写）
	 * 
	 * @param context
	 * @param fName
	 * @param oJson
	 */
	static synchronized void writeJsonFile(Context context, String fName,
			JSONObject oJson) {
		FileOutputStream fos = null;
		try {
			// MODE_PRIVATE replaces any earlier contents, so the file always holds only the latest
			// JSON, which readJsonFile parses as one object.
			fos = context.openFileOutput(fName,
					Context.MODE_PRIVATE);

			// Encoded with the platform default charset; readJsonFile decodes with
			// ByteArrayOutputStream.toString(), which uses the same default, so the two match on
			// one device.
			fos.write(oJson.toString().getBytes());
			Logger.log("AppAnalytics", "存储文件" + fName + "内容:" + oJson.toString());
		} catch (Exception e) {
			// Every failure is swallowed, so the caller gets no signal and the file may be left
			// partly written.
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * mode有以下几种 Context.MODE_APPEND Context.MODE_PRIVATE
	 * Context.MODE_WORLD_READABLE Context.MODE_WORLD_WRITEABLE
	 * 
	 * @param context
	 * @param fname
	 * @param content
	 */
	static synchronized void writeFile(Context context, String fname,
			String content, int mode) {
		FileOutputStream fos = null;
		try {
			// With MODE_APPEND the content is added after existing bytes; with MODE_PRIVATE the
			// file is replaced.
			fos = context.openFileOutput(fname, mode);

			fos.write(content.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}

	static synchronized String readFile(Context context, String filename) {
		String res = null;

		FileInputStream fis = null;
		try {
			StringBuffer sb = new StringBuffer("");
			fis = context.openFileInput(filename);
			int ch;

			StringBuffer sbRead = new StringBuffer();
			InputStreamReader isr = new InputStreamReader(fis);
			BufferedReader bufReader = new BufferedReader(isr);

			// Reads one char at a time until read returns -1, decoding bytes with the default
			// charset.
			while ((ch = bufReader.read()) > -1) {
				sbRead.append((char) ch);
			}
			bufReader.close();
			res = sbRead.toString();
			// An empty file returns null, just like a missing one, so callers cannot tell the two
			// cases apart.
			if (res.length() == 0)
				res = null;
		} catch (FileNotFoundException fnfe) {
			fnfe.printStackTrace();
		} catch (IOException ie) {
			ie.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}
		return res;
	}

	static synchronized void deleteFile(Context context, String filename) {
		// The boolean result of Context.deleteFile is ignored, so deleting a missing file is
		// silently a no-op.
		context.deleteFile(filename);
		Logger.log("AppAnalytics", "****delete fileName:" + filename);
	}

	/**
	 * 从里面文件里读取JSONObject
	 * 
	 * @param context
	 * @param fName
	 * @return
	 */
	static synchronized JSONObject readJsonFile(Context context, String fName) {
		FileInputStream fis = null;
		JSONObject oJson = null;

		try {

			fis = context.openFileInput(fName);
			Logger.log("AppAnalytics", "读取文件:" + fName + "成功。");

			int ch;
			// Reads in 16 KB chunks; a 40,000-byte file takes three reads: 16384, 16384 and 7232
			// bytes.
			byte[] buf = new byte[16384];
			ByteArrayOutputStream bosRead = new ByteArrayOutputStream();
			while ((ch = fis.read(buf)) != -1) {
				bosRead.write(buf, 0, ch);
			}
			String res = bosRead.toString();
			// Returning here still runs the finally block, so the stream is closed.
			if (res.length() == 0)
				return null;

			try {
				oJson = new JSONObject(res);
			} catch (JSONException e) {
				e.printStackTrace();
				// Malformed JSON yields null rather than a partial object.
				return null;
			}

		} catch (FileNotFoundException fnfe) {
			// On a missing file or IO error oJson stays null and null is returned.
			Logger.log("AppAnalytics", "读取文件失败,没有找到文件" + fName);
		} catch (IOException ie) {
			Logger.log("AppAnalytics", "读取文件失败,IO异常" + fName);
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}

		return oJson;
	}

	static long getRequestTime(Context context) {
		SharedPreferences pref = AnalyticsReporter.getInstance().getStatePreferences(context);
		if (pref != null) {
			// Defaults to 0 when no time was ever saved; a null preferences object also gives 0.
			return pref.getLong("req_time", 0L);
		}
		return 0;
	}

	static void saveRequestTime(Context context, long time) {
		SharedPreferences pref = AnalyticsReporter.getInstance().getStatePreferences(context);
		if (pref != null) {
			
			SharedPreferences.Editor editor = pref.edit();			
			editor.putLong("req_time", time);
			// commit writes synchronously; its success flag is ignored.
			editor.commit();
		}
	}

	static String getDeviceId(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// If getDeviceId throws, the catch skips the MAC fallback and "" is returned; if only the
		// fallback throws, the null or empty value from getDeviceId is returned.
		String deviceId = "";
		try {
			if (telephonyManager != null) {
				deviceId = telephonyManager.getDeviceId();
			}

			// A phone without an IMEI gives null: the Wi-Fi MAC address stands in.
			if (deviceId == null || deviceId.equals("")) {
				WifiManager wm = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				deviceId = wm.getConnectionInfo().getMacAddress();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deviceId;
	}

	static String getCpuInfo() {

		String path = "/proc/cpuinfo";
		String cpuInfo = "";
		FileReader fr;
		try {
			fr = new FileReader(path);
			BufferedReader reader = new BufferedReader(fr, 1024);
			// Only the first line is used, e.g. "Processor\t: ARMv7 rev 0" becomes "ARMv7 rev 0"
			// after the cut at the colon and the trim.
			cpuInfo = reader.readLine();
			reader.close();
			fr.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// If reading threw, cpuInfo stays "" and "" is returned. A line without ':' gives indexOf
		// -1, so substring(0) keeps the whole line.
		if (!cpuInfo.equals("")) {
			cpuInfo = cpuInfo.substring(cpuInfo.indexOf(':') + 1);
		}

		cpuInfo = cpuInfo.trim();
		return cpuInfo;
	}

	static boolean isNetworkAvailable(Context context) {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				// Both isConnected and the CONNECTED state must hold; any exception returns false.
				if (info != null && info.isConnected()) {
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	static String[] getNetworkAccess(Context context) {
		// strAccess[0]: 网络类型, strAccess[1]: 移动网络子类型
		String[] strAccess = { "Unknown", "Unknown" };

		// checkPermission returns 0 when granted; any other value leaves both entries "Unknown".
		if (context.getPackageManager().checkPermission(
				"android.permission.ACCESS_NETWORK_STATE",
				context.getPackageName()) != 0) {
			strAccess[0] = "Unknown";

		} else {

			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager == null) {
				strAccess[0] = "Unknown";

			} else if (connectivityManager.getNetworkInfo(
					ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
				strAccess[0] = "Wi-Fi";
			} else {
				NetworkInfo mobileNetworkInfo = connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if (mobileNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
					// Every connected mobile network is labelled "2G/3G" whatever its generation;
					// only the subtype name carries detail.
					strAccess[0] = "2G/3G";
					strAccess[1] = mobileNetworkInfo.getSubtypeName();
				}
			}
		}

		return strAccess;
	}

	static boolean isWifiConnected(Context context) {

		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// True only when the active network's type is Wi-Fi; its connected state is not checked
		// here.
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

		if (activeNetInfo != null
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 建立请求的JSON数据头
	 */

	public JSONObject buildHeader(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		JSONObject header = new JSONObject();
		try {
			header.put("os", "Android");

			try {
				// The nested try lets a failure here set "access" to lowercase "unknown" while the
				// rest of the header is still built.
				String[] netAccess = getNetworkAccess(context);
				header.put("access", netAccess[0]);
				if (netAccess[0].equals("2G/3G")) {
					header.put("access_subtype", netAccess[1]);
				}

			}

			catch (Exception e) {
				e.printStackTrace();
				header.put("access", "unknown");
			}

			header.put("cpu", getCpuInfo());

			String appKey = getAppKey(context);
			// An empty app key aborts the whole header, so callers must handle a null result.
			if (appKey.equals("")) {
				return null;
			} else {
				header.put("appkey", appKey);
			}

			header.put("sdk_version", getSdkVersion());

			try {
				PackageInfo info = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0);
				String versionName = info.versionName;
				int versionCode = info.versionCode;
				header.put("app_version", versionName);
				header.put("version_code", versionCode);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				// In this fallback version_code becomes a string instead of an int, so its JSON
				// type varies.
				header.put("app_version", "unknown");
				header.put("version_code", "unknown");
			}

			try {
				DisplayMetrics dm = new DisplayMetrics();
				WindowManager windowManager = (WindowManager) context
						.getSystemService(Context.WINDOW_SERVICE);
				windowManager.getDefaultDisplay().getMetrics(dm);
				int width = dm.widthPixels;
				int height = dm.heightPixels;
				// Height comes first, so a portrait 1080x1920 screen gives "1920*1080"; both
				// values follow the current orientation.
				header.put("resolution",
						String.valueOf(height) + "*" + String.valueOf(width));
			} catch (Exception e) {
				e.printStackTrace();
				header.put("resolution", "unkonwn");
			}

			header.put("device_id", getDeviceId(context));
			header.put("device_model", android.os.Build.MODEL);

			String osVersion = Build.VERSION.RELEASE;
			if (osVersion == null || "".equals(osVersion)) {
				header.put("os_version", "unkonwn");
			} else {
				header.put("os_version", osVersion);
			}

			Configuration config = new Configuration();
			Settings.System.getConfiguration(context.getContentResolver(),
					config);

			if (config == null || config.locale == null) {
				header.put("language", "unkonwn");
				header.put("country", "unkonwn");
				// Without a locale the time zone falls back to the integer 8.
				header.put("timezone", 8);
			} else {
				header.put("language", config.locale.toString());
				header.put("country", config.locale.getCountry());

				// Calendar.getInstance(Locale) uses the default time zone; the locale does not
				// choose the zone.
				Calendar calendar = Calendar.getInstance(config.locale);
				if (calendar == null) {
					header.put("timezone", 8);
				} else {
					TimeZone timeZone = calendar.getTimeZone();
					if (timeZone == null) {
						header.put("timezone", 8);
					} else {
						// getRawOffset ignores daylight saving, and integer division truncates
						// toward zero: +5:30 is 19,800,000 / 3,600,000 = 5, and -3:30 gives -3.
						header.put("timezone",
								timeZone.getRawOffset() / (1000 * 3600));
					}
				}
			}

			header.put("sdk_type", "Android");

			// Comes from the preference written by saveRequestTime, or 0 if none was saved.
			long requestTime = getRequestTime(context);
			Logger.log("AppAnalytics", "getRequestTime():" + requestTime);
			header.put("req_time", requestTime);

			header.put("carrier", telephonyManager.getNetworkOperatorName());
			// The channel field is filled from AnalyticsReporter.getDefaultAppKey(), not from the
			// manifest key read earlier.
			header.put("channel", AnalyticsReporter.getDefaultAppKey());

			// Index 0 is longitude and index 1 is latitude; both are 0 when no fix is available.
			double[] loc = getLocation(context);
			header.put("lng", loc[0]);
			header.put("lat", loc[1]);
			Logger.log("AppAnalytics", "longitude:" + loc[0] + "latitude:"
					+ loc[1]);
		} catch (JSONException e) {
			// A JSONException leaves the header partly filled, and it is still returned.
			e.printStackTrace();
		}

		Logger.log("AppAnalytics", "header:" + header.toString());

		return header;

	}

	/**
	 * 读取AndroidManifest.xml里的APP_KEY
	 * 
	 * @param context
	 * @return
	 */
	static String getAppKey(Context context) {
		String strKey = "";
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// A missing meta-data key makes getString return null, which becomes "".
			if (appInfo != null && appInfo.metaData != null) {
				strKey = appInfo.metaData
						.getString("BELVINIA_APPKEY");
				Logger.log("AppAnalytics", "**GOZAP_APPKEY**:" + strKey);

			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Trimming turns a whitespace-only key into "", which makes buildHeader return null.
		return strKey == null ? "" : strKey.trim();
	}

	public double[] getLocation(Context context) {

		double[] loc = { 0, 0 };
		// Location is read only when AnalyticsReporter.isLogEnabled() returns true; otherwise {0,
		// 0} is returned.
		if (AnalyticsReporter.isLogEnabled()) {
			try {

				LocationManager loctionManager = (LocationManager) context
						.getSystemService(Context.LOCATION_SERVICE);

				// Uses only the last cached GPS fix without requesting a new one; a null fix or an
				// exception leaves the zeros.
				Location location = loctionManager
						.getLastKnownLocation(LocationManager.GPS_PROVIDER);

				if (location != null) {
					loc[0] = location.getLongitude();
					loc[1] = location.getLatitude();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return loc;
	}

}
