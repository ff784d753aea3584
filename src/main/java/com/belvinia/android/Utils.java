/*
 * Gathers device, network and app facts into a JSON header for analytics requests, and adds file,
 * preference and connectivity helpers. headerJson drives most of it, calling the static helpers
 * for network access, CPU, app key, device id, location and the stored request time. It returns
 * null when the manifest app key is empty. The request time lives in the state SharedPreferences
 * from BelviniaAnalytics. The file helpers read and write app-private files; they are static
 * synchronized on the Utils class, so no two of them run at once.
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
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedReader;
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

public class Utils {


    /**
     * Fills the header field by field. Fields with their own try fall back to an "unknown"-style
     * value, while a JSONException from any other put stops filling and the partly built object is
     * still returned. The only early null is for an empty app key.
     */
    public JSONObject headerJson(Context context) {

        JSONObject jsonObj = new JSONObject();
        try {
            // "phone" is the string value of Context.TELEPHONY_SERVICE; this manager is used only
            // for the carrier name near the end.
            TelephonyManager telephony = (TelephonyManager) context.getSystemService("phone");
            jsonObj.put("os", "Android"); // 固定为Android
            String[] accessInfo;
            try {
                //app开发商使用的http使用方式(Wi-Fi,2G/3G)的缩写表示
                accessInfo = accessOrSubtype(context);
                jsonObj.put("access", accessInfo[0]);
                // access_subtype is added only for mobile data; for example, Wi-Fi gives
                // {"Wi-Fi","Unknown"} and only access is written.
                if(accessInfo[0].equals("2G/3G")) {
                    //2G/3G的详细类型
                    jsonObj.put("access_subtype", accessInfo[1]);
                }
            } catch (Exception e) {
                e.printStackTrace();
                jsonObj.put("access", "unknown");

            }

            //CPU
            String str_cpu = cpuStr();
            jsonObj.put("cpu", str_cpu);

            //GOZAP上获取的appkey
            String str_appkey = getAppkey(context);

            // An empty key, which is also what getAppkey returns when the meta-data is missing,
            // makes the whole header null, so callers must handle null.
            if(str_appkey.equals("")){
               return null;
            }
            jsonObj.put("appkey",str_appkey);

            //SDK版本
            String str_SDKVer = getSysSDKInfo();
            jsonObj.put("sdk_version", str_SDKVer);

            //应用版本
            String str_VerName = "";

            try {
                PackageInfo packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                str_VerName = packInfo.versionName;
                int verCode = packInfo.versionCode;
                jsonObj.put("app_version", str_VerName);
                jsonObj.put("version_code", verCode);

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // If the package cannot be found, both version fields become the string "unknown"
                // instead of a name and a number.
                jsonObj.put("app_version", "unknown");
                jsonObj.put("version_code", "unknown");
            }

            try {
                DisplayMetrics display = new DisplayMetrics();
                WindowManager window = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                window.getDefaultDisplay().getMetrics(display);
                int width = display.widthPixels;
                int height = display.heightPixels;

                //设备分辨率
                String str_resolution = String.valueOf(height) + "*" + String.valueOf(width);
                jsonObj.put("resolution", str_resolution);
            } catch (Exception e) {
                e.printStackTrace();
                jsonObj.put("resolution", "unkonwn");
            }

            //device_id
            String strDevId = deviceID(context);
            jsonObj.put("device_id", strDevId);

            //设备型号
            jsonObj.put("device_model", Build.MODEL);

            //操作系统版本号
            String os_version = Build.VERSION.RELEASE;
            // A null or empty release string is replaced by a placeholder, so os_version is always
            // present.
            if (os_version != null && !"".equals(os_version)) {
                jsonObj.put("os_version", os_version);
            } else {
                jsonObj.put("os_version", "unkonwn");
            }

            // The locale is read from system settings into a fresh Configuration. Timezone is
            // whole hours from the locale calendar's raw offset, ignoring daylight saving, so
            // UTC+5:30 gives 19800000/3600000 = 5. A missing zone falls back to DEFAULT_TIMEZONE
            // (8).
            Configuration config = new Configuration();
            Settings.System.getConfiguration(context.getContentResolver(), config);
            if (config != null && config.locale != null) {
                jsonObj.put("language",config.locale.toString());
                jsonObj.put("country",config.locale.getCountry());
                Calendar calendar = Calendar.getInstance(config.locale);
                TimeZone timeZone;
                if (calendar != null) {
                    timeZone = calendar.getTimeZone();
                    if (timeZone != null) {
                        jsonObj.put("timezone",(timeZone.getRawOffset() / 3600000));
                    } else {
                        jsonObj.put("timezone",BelviniaConstants.DEFAULT_TIMEZONE);
                    }
                } else {
                    jsonObj.put("timezone",BelviniaConstants.DEFAULT_TIMEZONE);
                }
            } else {
                jsonObj.put("language","unkonwn");

                jsonObj.put("country","unkonwn");
                jsonObj.put("timezone",BelviniaConstants.DEFAULT_TIMEZONE);
            }

            jsonObj.put("sdk_type", BelviniaConstants.SDK_TYPE);
            // This is the value last saved by setRequestTime, or 0 if none was stored.
            long requestTime = getRequestTime(context);
            Logger.log("BelviniaAnalytics",
                    "getRequestTime():" + requestTime);
            jsonObj.put("req_time", requestTime);

            //服务商名称
            jsonObj.put("carrier",telephony.getNetworkOperatorName());

            String strChannel = BelviniaAnalytics.getChannelNo();
            jsonObj.put("channel",strChannel);


            //地理位置
            double[] locationInfo=getLongitudeLatitude(context);
            jsonObj.put("lng", locationInfo[0]);//经度
            jsonObj.put("lat", locationInfo[1]);//纬度
            Logger.log("BelviniaAnalytics",
                    "longitude:" + locationInfo[0]+"latitude:"+locationInfo[1]);

        } //end try
        catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.log("BelviniaAnalytics",
                "header:" + jsonObj.toString());
        return jsonObj;

    }//对应方法 headerJson()


    /**
     * Prefers the telephony device id and, when it is null or empty, uses the Wi-Fi MAC address
     * instead. An exception keeps whatever value was reached by then, so the result may be "",
     * null, the device id or the MAC address.
     */
    static String deviceID(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
        String strDevId = "";
        try
        {
            if (tm != null) {
                // 设备标识
                strDevId = tm.getDeviceId();

            }
            /*
             * 取不到设备IMEI，
             * 选用Mac地址作为设备ID上传
             * */

            if (strDevId == null || strDevId.equals(""))
            {
                WifiManager wm = (WifiManager) context.getSystemService("wifi");
                WifiInfo wInfo = wm.getConnectionInfo();
                strDevId = wInfo.getMacAddress();
            }
        } catch (Exception e) {
            e.printStackTrace();
            }
        return strDevId;
    }


    /** 获取地理位置 */
    public double[] getLongitudeLatitude(Context context) {
        // Defaults to 0,0 so callers always get a two-element array of longitude then latitude.
        double[] location = {0.0, 0.0};
        if (BelviniaAnalytics.isGetGps()) {

            try {

                LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                // Only the GPS provider's cached fix is read and no location update is requested,
                // so a device without a recent GPS fix reports 0,0.
                Location locationInfo = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (locationInfo != null) {
                    location[0] = locationInfo.getLongitude();

                    location[1] = locationInfo.getLatitude();

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return location;
    }

    /**
     * 获取请求时间
     */
    static long getRequestTime(Context context) {
        // Both request-time methods use the same "req_time" key in the state preferences; null
        // preferences give 0 here and a skipped write in setRequestTime.
        SharedPreferences sp = BelviniaAnalytics.getInstences().stateSharedPreferences(context);
        long req_time = 0;
        if (sp != null) {
            req_time = sp.getLong("req_time", 0);
        }
        return req_time;
    }

    /**
     * 保存请求时间
     */
    static void setRequestTime(Context context, long time) {
        SharedPreferences sp = BelviniaAnalytics.getInstences().stateSharedPreferences(context);
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("req_time", time);
        // commit writes synchronously before it returns.
        editor.commit();
    }


    //以下为工具方法
    static boolean mcheckPermission(Context context, String permission) {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager
                .checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED)
            return true;
        else
            return false;
    }


    /**
     * 获取application节点中配置的appkey
     *
     * @param context
     * @return
     */
    static String getAppkey(Context context) {
        // The key starts empty, so a missing meta-data bundle or key returns "", which headerJson
        // treats as no app key; surrounding whitespace is trimmed.
        String strAppKey="";
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                String value = appInfo.metaData.getString(BelviniaConstants.GOZAPAPPKEY);
                if (value != null) {
                    strAppKey = value;
                }
                Logger.log("BelviniaAnalytics",
                        "**GOZAP_APPKEY**:" + strAppKey);
            }

        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();

        }

        return strAppKey.trim();
    }


    /**
     * Reads the whole private file in 16384-char chunks and parses it as one JSON object. An empty
     * file, a missing file, a read error or invalid JSON each return null, and the finally block
     * closes any stream that was opened.
     */
    static synchronized JSONObject FileInputStream(Context context, String fileName) {
        StringBuffer buffer = new StringBuffer("");
        FileInputStream inputStream = null;
        try {
            inputStream = context.openFileInput(fileName);
            Logger.log("BelviniaAnalytics", "读取文件:"
                    + fileName + "成功。");
            InputStreamReader streamReader = new InputStreamReader(inputStream);
            char[] chars = new char[16384];
            int i = 0;
            // read returns -1 only at end of stream; appending just i chars keeps a short last
            // chunk from adding stale characters left over from the previous read.
            while ((i = streamReader.read(chars)) != -1) {
                buffer.append(chars, 0, i);
            }
            String strOfJson = buffer.toString();
            if (strOfJson.length() == 0) {
                return null;
            }
            return new JSONObject(strOfJson);
        } catch (FileNotFoundException e) {
            Logger.log("BelviniaAnalytics", "读取文件失败,没有找到文件"
                    + fileName);
        } catch (IOException e) {
            Logger.log("BelviniaAnalytics", "读取文件失败,IO异常"
                    + fileName);
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {
            }
        }
        return null;
    }


    static String getSysSDKInfo(){
        return BelviniaConstants.SDK_VERSION;
    }


    /**
     * 获得接入(Wi-Fi和2G/3G及详细2G/3G类型)类型.
     * @param context
     * @return
     */
    static String[] accessOrSubtype(Context context){
        // The second slot stays "Unknown" except for mobile data, where it holds the subtype name.
        String[] accessInfo={"Unknown","Unknown"};
        //ACCESS_NETWORK_STATE权限的检查
        PackageManager packageManager;
        packageManager = context.getPackageManager();
        int permission = packageManager.checkPermission("android.permission.ACCESS_NETWORK_STATE",
                context.getPackageName());
        // Without ACCESS_NETWORK_STATE, the connectivity queries are never attempted.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            accessInfo[0] = "Unknown";
            return accessInfo;
            }
        //使用系统API获取(Wi-Fi或2G/3G)状态
        ConnectivityManager connectivityManager = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            accessInfo[0] = "Unknown";
            return accessInfo;
            }

        NetworkInfo wifiNetworkInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Wi-Fi is checked first, so when both Wi-Fi and mobile are connected the result is
        // "Wi-Fi".
        if (wifiNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
            accessInfo[0] = "Wi-Fi";
            return accessInfo;
            }

        NetworkInfo mobileInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileInfo.getState() == NetworkInfo.State.CONNECTED) {
            String typemess = mobileInfo.getSubtypeName();

            // Every mobile subtype is labelled "2G/3G"; the actual subtype name, such as "LTE",
            // goes in slot 1.
            accessInfo[0] = "2G/3G";
            accessInfo[1] = typemess;

            return accessInfo;
        }
        return accessInfo;
    }



    /*
     * 提取CPU型号
     */
    static String cpuStr() {
        // Reads only the first line of /proc/cpuinfo and keeps the text after the first colon, so
        // "Processor : ARMv7 rev 1" gives "ARMv7 rev 1". A line without a colon is kept whole,
        // because indexOf returns -1 and substring then starts at 0.
        String str_cpu="";
        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader("/proc/cpuinfo");
            br = new BufferedReader(fr, 1024);
            str_cpu = br.readLine();
            br.close();
            fr.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(!str_cpu.equals("")){
            int i = str_cpu.indexOf(':') + 1;
            str_cpu = str_cpu.substring(i);
            }
        return str_cpu.trim();
    }


    /**
     * Mode 0 is Context.MODE_PRIVATE, so each call replaces the file with the JSON text; errors
     * are printed and otherwise ignored.
     */
    static synchronized void FileOutputStream(Context context,
                                           String fileName, JSONObject jsonObj) {
        try {
            FileOutputStream outputStream = context.openFileOutput(
                    fileName, 0);
            try {
                outputStream.write(jsonObj.toString().getBytes());
                Logger.log("BelviniaAnalytics", "存储文件"
                        + fileName + "内容:" + jsonObj.toString());
            } finally {
                outputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The caller picks the mode; for example, Context.MODE_APPEND adds to the file instead of
     * replacing it. Content is written in the platform default charset.
     */
    static synchronized void FileOutputStreamOfBodysFileName(Context context, String fileName, String content, int mode) {
        try {
            FileOutputStream outputStream = context.openFileOutput(fileName, mode);
            try {
                outputStream.write(content.getBytes());
            } finally {
                outputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the file one character at a time into a string; an empty file, a missing file or a
     * read error gives null.
     */
    static synchronized String FileInputStreamFromLocal(Context context, String fileName) {
        StringBuffer buffer = new StringBuffer("");
        try {
            FileInputStream inputStream = context.openFileInput(fileName);
            buffer = new StringBuffer();
            InputStreamReader streamReader = new InputStreamReader(inputStream);
            BufferedReader reader = new BufferedReader(streamReader);
            try {
                int i;
                while ((i = reader.read()) > -1) {
                    buffer.append((char) i);
                }
            } finally {
                reader.close();
            }
            String strOfData = buffer.toString();
            if (strOfData.length() == 0) {
                return null;
            }
            return strOfData;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    static synchronized void DeleteFileOfLocal(Context context, String fileName) {
        // Context.deleteFile returns false for a missing file, which is ignored, and the deletion
        // is logged either way.
        context.deleteFile(fileName);
        Logger.log("BelviniaAnalytics",
                "****delete fileName:" + fileName);
    }

    /**
     * Returns true only for an active network that reports both connected and the CONNECTED state;
     * a missing manager or any exception gives false.
     */
    static boolean checkNet(Context context) {
        try {
            ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conn == null) {
                return false;
            }
            NetworkInfo info = conn.getActiveNetworkInfo();
            if (info != null && info.isConnected()
                    && info.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Returns true when the active network's type is Wi-Fi, without checking whether it is
     * connected.
     */
    static boolean isWiFiAvailable(Context context) {
        boolean WifiOK = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            WifiOK = true;
        }
        return WifiOK;
    }
}
