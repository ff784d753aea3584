/*
 * Collects Android app usage analytics and uploads them to a server as JSON over HTTP. The public
 * static entry points (onResume, onPause, onError and the onEvent family) each start a
 * BelviniaThread with a CODE_ constant. The package-visible instance methods of the single shared
 * instance handle the per-session work. Session timing lives in a per-package "_state"
 * SharedPreferences, crash text in an "_error" one, and queued events in a package-named event
 * file. When a new session starts, the previous session's launch, terminate, error and event
 * records are packed into a timestamped body file whose name is appended to a list file.
 * sendSessionInfo then merges the listed files into one header/body payload for sendHttpPost,
 * while an optional repeating alarm can trigger sendAutoSession, which posts only the event file.
 */
package com.belvinia.android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BelviniaAnalytics {
	public static final String TAG = "BelviniaAnalytics";
	/**
	 * Returns the endpoint held in BuildConfigure. sendHttpPost reads it again on every post, so a
	 * change applies to the next upload.
	 */
	public static String getSERVICE_URL() {
		return BuildConfigure.SERVICE_URL;
	}
	
	/**
	 * The endpoint changes only when passwored equals a fixed string. Any other value, including
	 * null, is ignored silently, because equals is called on the literal.
	 */
	public static void setSERVICE_URL(String serverURL,String passwored) {
	
		if ("maintainer@sdk.example".equals(passwored)) {
			BuildConfigure.SERVICE_URL = serverURL;
		}
	}

	// gzip压缩
	private static boolean isUseGzip = true;
	/**
	 * Read by sendHttpPost. When true, the UTF-8 payload is gzipped and a Content-Encoding gzip
	 * header is added to the request.
	 */
	public static boolean isUseGzip() {
		return isUseGzip;
	}

	public static void setUseGzip(boolean isUseGzip) {
		BelviniaAnalytics.isUseGzip = isUseGzip;
	}
	
	/**
	 * This class exposes the channel label only through the two accessors below.
	 */
	private static String channelNo = "default_android";

	public static String getChannelNo() {
		return channelNo;
	}

	public static void setChannelNo(String channelNo) {
		BelviniaAnalytics.channelNo = channelNo;
	}
	
	/**
	 * Interval in milliseconds for the repeating auto-send alarm. The default is 30*60*1000 =
	 * 1,800,000 ms, which is 30 minutes.
	 */
	static long AutoSendTime = 30*60*1000;
	public static long getAutoSendTime(){return AutoSendTime;}
	/**
	 * autoSend reads this value only when it schedules the alarm. A new interval therefore takes
	 * effect only on a later setAutoSend(context, true).
	 */
	public static void setAutoSendTime(long timeIntervals){
		AutoSendTime = timeIntervals ;
	}
	
	// 调试用 - 只打印日志，不上传数据 默认上传到请求服务器
	private static boolean isOnlyLogNoSend = false;
	/**
	 * sendHttpPost checks this before any network work. When it is set, the payload is only logged
	 * and true is returned, so callers delete their local files as if the upload had succeeded.
	 */
	public static boolean isOnlyLogNoSend() {
		return isOnlyLogNoSend;
	}
	public static void setOnlyLogNoSend(boolean isOnlyLog) {
		BelviniaAnalytics.isOnlyLogNoSend = isOnlyLog;
	}

	// 自动发送开关 默认是不自动发送
	private static boolean isAutoSend = false;	
	public static boolean isAuto(){
		return isAutoSend;
	}	
	/**
	 * Stores the flag that isAuto reports, then schedules or cancels the alarm at once through the
	 * shared instance.
	 */
	public static void setAutoSend(Context context , boolean isAutoSend) {
		
		BelviniaAnalytics.isAutoSend = isAutoSend;
		getInstences().autoSend(context,isAutoSend);
		
	}
     //返回 json 最大长度.
	private static long SESSIONSIZE_MAX = 20 * 1024;
	public long getJsonMaxLength() {
		return SESSIONSIZE_MAX;
	}

	/**
	 * Builds a broadcast PendingIntent for AutoSendEnableReceiver with a fixed action and request
	 * code 0, so enabling and disabling refer to the same intent. Enabling sets an inexact
	 * repeating alarm on the ELAPSED_REALTIME clock, which does not wake the device. The first
	 * alarm fires one interval from now; with the default that is about 30 minutes after the call,
	 * then roughly every 30 minutes.
	 */
	private void autoSend(Context context,boolean isAutoSend) {
		Logger.log(TAG,"调用自动发送");
		AlarmManager aManager = (AlarmManager)context.getSystemService( Context.ALARM_SERVICE) ;
		Intent i = new Intent(context, AutoSendEnableReceiver.class);
		i.setAction("com.belvinia.gozapanalytics.action.checkAuto");
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
		if( isAutoSend){
		    long triggerAtTime = SystemClock.elapsedRealtime()+AutoSendTime ;
		    Logger.log(TAG,"打开自动发送：间隔时间 "+ AutoSendTime);
		    aManager.setInexactRepeating( AlarmManager.ELAPSED_REALTIME ,  triggerAtTime, AutoSendTime , pi);
		}else{
            Logger.log(TAG,"关闭自动发送");
            // AlarmManager matches PendingIntents by intent equality, so this cancels any alarm
            // set by an earlier enable with the same action and receiver.
            aManager.cancel(pi) ;
		}
		
	}

	public static void setIsUseCname(boolean isUseCname){
		// Passed straight to CnameLoader, which continueOrFinishSession uses to map activity class
		// names.
		CnameLoader.setUseCname(isUseCname);
	}
	public static void setIsLog(boolean isLog){
		BuildConfigure.isLog = isLog;
	}
	// 最大值限定.默认20K
	public static void setJsonMaxLength(long length) {
		// Any long is accepted as is; nothing checks it against the minimum.
		BelviniaAnalytics.SESSIONSIZE_MAX = length;
	}

	/**
	 * sendSessionInfo keeps the files on disk instead of posting when the serialized payload is
	 * not longer than this. The default is 3*1024 = 3,072 characters.
	 */
	private static long SESSIONSIZE_MIN = 3 * 1024;
	public long getJsonMinLength() {
		return SESSIONSIZE_MIN;
	}

	// 最小值限定.默认3K
	public static void setJsonMinLength(long length) {
		// Any long is accepted as is; nothing checks it against the maximum.
		BelviniaAnalytics.SESSIONSIZE_MIN = length;
	}
	
	/**
	 * Gap threshold used by judgeDurationTimeLag, 60,000 ms by default. A resume that comes sooner
	 * than this after the last recorded pause continues the same session.
	 */
	private static long ContinueSessionMillis = 1 * 60 * 1000;
	
	// 两次启动的间隔时间,默认值1min, 时间差小于间隔时间 启动的Activity不记为新启动的Activity,
	// 两次启动的时间差大于间隔时间,那么启动的Activity记为新启动的Activity.
	public static void setSessionContinueMillis(long continueMillis) {
		// Applies from the next resume check. A value of zero or less makes every resume that
		// follows a recorded pause start a new session.
		BelviniaAnalytics.ContinueSessionMillis = continueMillis;
	}
	public long getSessionContinueMillis() {
		return ContinueSessionMillis;
	}
	

	// add the vector for monitor Tag.
	private Vector<String> vector = new Vector<String>();

	private static long tempTime = 0;

     
	
	/**
	 * These names are recomputed from the package name before each use. They are shared by several
	 * methods, including the background thread in sendAutoSession.
	 */
	private String terminateFileName,// 保存session的terminate文件的名称.
			eventFileName, // 保存event文件的名称.
			protocolBodys_FileName;// 保存上传的协议的body内容文件的名称.
	private final String TERMINATE_FILE = ".terminate";
	private final String EVENT_FILE = ".event";
	private final String BODYS_FILE = ".body";
	/**
	 * Suffix of the list file that records pending body-file names, each followed by a ';'.
	 */
	private final String BODYS_FILELIST = "ListbodysFileName";
	private final String _lAUNCH = "launch"; 
	private final String _TERMINATE = "terminate"; 
	private final String _EVENT = "event"; 
	private final String _ERROR = "error"; 
	private String m_currBodyFileName;
	/**
	 * saveFileName and sendSessionInfo rebuild this from BelviniaConstants.packageName before they
	 * use it.
	 */
	private String protocolBodys_ListFileName = BelviniaConstants.packageName
			+ BODYS_FILELIST;
	private final String TYPE = "type";// 协议类型
	private final String DATE = "date";
	private final String TIME = "time";
	private final String SESSION_ID = "session_id";
	private final String ACTIVITYS = "activities";// acitvitys 记录用到的activity
	// 和时长
	private static final String NAME_TAG = "tag";
	private final String NAME_ACC = "acc";
	private static final String NAME_LABEL = "label";
	private static final String NAME_DATA = "data";
	private final String CONTEXT = "context";
	private final String DURARION = "duration";
	private final String START_MILLIS = "start_millis";
	private final String END_MILLIS = "end_millis";// 上次终止时间
	private final String APP_KEY = "appkey";
	/**
	 * Holds the header from utils.headerJson. Every payload builder rebuilds it right before use.
	 */
	private JSONObject m_headerJsonObj=null;
	private final String EVENT_LABLE = "event";
	private final String HEADER_LABLE = "header";
	private final String BODY_LBALE = "body";
	private final String SDK_VALIB = "sdk_valib";
	private final String LACHUNCH_DATE = "launch_date"; // 发送的launch日期
	private final String LACHUNCH_TIME = "launch_time";

	private static Context context;
	/**
	 * Set by launchJsonObject to the session id placed in the most recent launch record.
	 */
	private String m_LastSid = null;
	/**
	 * The single instance that the static entry points reach through getInstences. It is created
	 * when the class loads.
	 */
	private static BelviniaAnalytics instences = new BelviniaAnalytics();
	private Utils utils = new Utils();

	static BelviniaAnalytics getInstences() {
		return instences;
	}

	BelviniaAnalytics() {

	}

	static boolean isGetGps() {
		return BelviniaConstants.isGetGps;
	}

	public static void setGetGps(boolean isGetGps) {
		BelviniaConstants.isGetGps = isGetGps;
	}

	

	// #####################把用户关心的异常信息加到数据源############################
	public static void addMonitorTag(String monitorTag) {
		// Tags take effect at the next crash capture in getErrorExcption, where each one becomes a
		// "-s tag:W" logcat filter. This is not gated by the statistics-enable flag.
		getInstences().vector.add(monitorTag);
	}


	// #################四方法为用户使用方法:错误接口,自定义事件接口,暂停接口,恢复接口#####################
	static final int CODE_ERROR = 0;
	static final int CODE_PAUSE = 1;
	static final int CODE_RESUME = 2;
	static final int CODE_EVENT = 3;

	public static void onError(Context context) {
		// Returns at once when statistics are disabled. The appkey is read before the null check
		// on context, so any exception from Utils.getAppkey is caught and printed here.
		if (getInstences().getStatisEnable() == false) {
			return;
		}

		try {
			String appkey = Utils.getAppkey(context);

			if(context==null || appkey==null){
				return ;
			}
			new BelviniaThread(context, CODE_ERROR).start();

		} catch( Exception e){
			e.printStackTrace() ;
		}
	}

	
	public static void onPause(Context context) {

		// Only the enable flag and a null context are checked; an appkey is not needed for a
		// pause.
		if (getInstences().getStatisEnable() == false) {
			return;
		}
		try{
			if (context == null ) 
			    return;
			new BelviniaThread(context, CODE_PAUSE).start();
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	
	public static void onResume(Context context) {

		// As with pause, no appkey check is made before the thread is started.
		if (getInstences().getStatisEnable() == false) {
			return;
		}
		try{
			if (context == null ) {
				return;
			} 
			new BelviniaThread(context, CODE_RESUME).start();
		}catch(Exception e){
			e.printStackTrace();
		}

	}
	
	// #######################################################

	public static void removeMonitorTag(String monitorTag) {
		// Removes only the first entry equal to monitorTag, and does nothing if there is none.
		getInstences().vector.remove(monitorTag);
	}

	// 判断如果已经超过上次记录的终止时间, 那么重新初始化session
	void createSessionOrSendSessionInfo(Context context) {

		// The method reads END_MILLIS through judgeDurationTimeLag, so it relies on the previous
		// pause having stored an end time.
		SharedPreferences prefs = stateSharedPreferences(context);
		if (prefs == null) {
			return;
		}
		
	    // A missing END_MILLIS reads as -1, so now minus -1 exceeds any normal interval. A first
	    // run, or a resume with no pause since the last reset, therefore always takes the send
	    // branch.
	    if(judgeDurationTimeLag(context,prefs,false) ) {
			
			Logger.log(BelviniaAnalytics.TAG,"发送上次会话信息");
			sendLaunchOrSessionInfo(context, prefs);

		} else {
			
			Logger.log(BelviniaAnalytics.TAG,"更新原会话");
			  // This branch continues the same session. For example, with a pause at 10:00:00 and
			  // a resume at 10:00:40 under the 60 s default, 40,000 ms is not greater than 60,000
			  // ms. START_MILLIS then restarts at now and END_MILLIS returns to -1 so the next
			  // pause measures from here.
			  Long now = System.currentTimeMillis();
              SharedPreferences.Editor editor = prefs.edit();
              editor.putLong(START_MILLIS, now);
              editor.putLong(END_MILLIS, -1);
              editor.commit();
		}

	}

	
	void sendAutoSession(Context context) {
		 // Posts only the queued events, with no session records, using the same header format as
		 // the other payloads.
		 this.eventFileName = context.getPackageName() + EVENT_FILE;		 
		 
		 JSONObject eventJson = null ;
		 
		 eventJson = Utils.FileInputStream(context, eventFileName);
		 JSONObject BodyJsonObject = new JSONObject(); 
		
		// No event file means nothing to send. Sent events are removed from the event file only
		// after a successful post, on its own thread.
		if( eventJson == null ) return ;	
			
		
		if (!eventJson.isNull(_EVENT)) {
			JSONArray eventArr;
			try {
				eventArr = eventJson.getJSONArray(_EVENT);
				BodyJsonObject.put(_EVENT, eventArr);

				JSONObject sessionJsonObj = new JSONObject();
				this.m_headerJsonObj = utils.headerJson(context);

				sessionJsonObj.put("header", m_headerJsonObj);
				sessionJsonObj.put("body", BodyJsonObject);

				final String sendString = sessionJsonObj.toString();
				Logger.log(BelviniaAnalytics.TAG,"定时发送"+sendString);

				// Keeps the exact array that was posted. After a successful post, removeSentEvents
				// subtracts it from a fresh read of the file. Events that customEvent appended or
				// merged while the post was in flight therefore stay queued.
				final JSONArray sentArr = eventArr;
				// The post runs on a new thread, so the caller returns at once. sendHttpPost is
				// synchronized, so this post waits behind any other post on the same instance.
				new Thread(new Runnable(){		
					public void run (){
						boolean sent = sendHttpPost(sessionJsonObj.toString() );	
						 						 
						if( sent){
							JSONObject currentJson = Utils.FileInputStream(context, eventFileName);
							JSONObject restJson = null;
							try {
								if (currentJson != null && !currentJson.isNull(_EVENT)) {
									JSONArray restArr = removeSentEvents(currentJson.getJSONArray(_EVENT), sentArr);
									if (restArr.length() > 0) {
										restJson = new JSONObject();
										restJson.put(_EVENT, restArr);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// restJson stays null when the file has gone, has no event array, or
							// every entry was fully sent. In each of these cases the file is
							// deleted instead of rewritten.
							if (restJson != null) {
								Utils.FileOutputStream(context, eventFileName, restJson);
							} else {
								Utils.DeleteFileOfLocal(context,eventFileName);
								Logger.log(BelviniaAnalytics.TAG,"删除本地事件文件");
							}
						}else{
							Logger.log(BelviniaAnalytics.TAG,"发送失败");	 
						}
					}
				}).start();

			} catch (JSONException e) { 
				e.printStackTrace();
			}			
		}	  
		 
	}

	// 发送存在本地的各种协议文件
	private void sendLaunchOrSessionInfo(Context context, SharedPreferences prefs) {

		

		   // The order matters. The terminate file must be written before
		   // split_Save_SessionInfoOfBodyJson reads it. The body file must be listed before
		   // sendSessionInfo reads the list. The new session state is written last, so
		   // launchJsonObject still sees the old session.
		   terminateJsonOject(context, prefs);//保存本次session在本地的终止协议 

    	   if (BelviniaConstants.device_id == null) { 
			 // The device id is fetched once and cached in BelviniaConstants for later sessions.
			 BelviniaConstants.device_id = Utils.deviceID(context);	
		   } 
    	   
    	   
		   long currTime = System.currentTimeMillis();
		   // The new session id is the device id, an underscore and the current epoch
		   // milliseconds. For example, device "abc" at 1234 ms gives "abc_1234".
		   String new_sid = BelviniaConstants.device_id + "_" + String.valueOf(currTime); 
		   
		  
		   
		   // launchJsonObject reports the stored previous session id and its launch date and time.
		   // new_sid is used only when no session was stored yet.
		   JSONObject launchJson = launchJsonObject(context, prefs, new_sid);
		   split_Save_SessionInfoOfBodyJson(context, launchJson);	
		   //分割 保存本次 session 信息到本地文件
		
	
		
		sendSessionInfo(context); // 一起发送到服务端.
		// Resets the state for the new session after sending. This runs even when sendSessionInfo
		// returns early with no network, because the body file is already queued on disk.
		new_launchSharedPreferences(context, prefs, new_sid);

		 
	}

	// 创建启动协议的配置文件.
	private void new_launchSharedPreferences(Context context,
			SharedPreferences prefs, String new_sid) {
		
		// Overwrites the whole session state with the new id, the current launch date and time,
		// start time now, END_MILLIS -1, zero accumulated duration and an empty activity list. It
		// also re-reads the appkey into BelviniaConstants.
		Logger.log(TAG,"生成一个新的launch");
		
		long curr_time = System.currentTimeMillis();

		SharedPreferences.Editor editor = prefs.edit();

		// dateFormat(-1) returns "yyyy-MM-dd HH:mm:ss" for now. Splitting on its single space
		// gives the date part first and the time part second.
		String strtime = dateFormat(-1);
		String date = strtime.split(" ")[0];
		String time = strtime.split(" ")[1];

		BelviniaConstants.appkey = Utils.getAppkey(context);
		editor.putString(APP_KEY, BelviniaConstants.appkey);
		editor.putString(SESSION_ID, new_sid);
		editor.putString(LACHUNCH_DATE, date);
		editor.putString(LACHUNCH_TIME, time);

		editor.putLong(START_MILLIS, curr_time);
		editor.putLong(END_MILLIS, -1);
		editor.putLong(DURARION, 0);
		editor.putString(ACTIVITYS, "");

		editor.commit();

	}

	// 是否新起
	private boolean judgeDurationTimeLag(Context context,
			SharedPreferences prefs,boolean isMinutes) {
		     
		    long T1;			    
		    // END_MILLIS is -1 both before the first pause and after a continued session is reset.
		    T1 = prefs.getLong(END_MILLIS, -1);
		    
		   
		    if (T1 == -1) { 
		    	Logger.log(TAG,"(END_MILLIS) " + T1);
		    } else {
		    	Logger.log(TAG,"(END_MILLIS) " + dateFormat(T1));
		    }
		    
		    long T2 = System.currentTimeMillis(); 		     
		    Logger.log(TAG,"(currentTimeMillis) " + dateFormat(T2));
		    
		   
		    long continueMillis =getSessionContinueMillis();

		    Logger.log(TAG,"(END_MILLIS - currentTimeMillis)=" + (T2 - T1)/1000 + "s" +
		    		        "        (continueMillis)= "+continueMillis/1000+"s");		    
		    // The test is strictly greater, so a gap exactly equal to the interval continues the
		    // session.
		    if ((T2 - T1) > continueMillis) {
		    	return true;
		    } else {
		    	return false;
		    }			
	    
	}

	// 记录本次Activity的停留时长和结束时间
	void continueOrFinishSession(Context context) {
		// Closes the current activity visit: it appends the visit to the activity list, adds its
		// length to the total and records the end time.
		SharedPreferences prefs = stateSharedPreferences(context);
		if (prefs == null) {
			return;
		}

		long startTime = prefs.getLong(START_MILLIS, -1);
		 
		Logger.log(TAG,"取出上次放入的开始时间"+dateFormat(startTime));
		// A START_MILLIS of -1 means no visit is open, because the state was never resumed or was
		// already paused. A second pause in a row changes nothing, so no time is counted twice.
		if (startTime != -1) {
			long current = System.currentTimeMillis();
			long duration = current - startTime; 
			
			// If either clock value is 0, the visit length is replaced by a flat 30,000 ms.
			if( current == 0 || startTime == 0){
				Log.e(TAG, "duration 异常大    current="+current+"     startTime="+startTime);
				duration = 30*1000;
			} 
			
			long duration01 = prefs.getLong(DURARION, 0);

			SharedPreferences.Editor editor = prefs.edit();
			
			// All writes, including END_MILLIS and the START_MILLIS reset, happen only when
			// ACTIVITY_DURATION_OPEN is set. Otherwise the state is left unchanged, and the next
			// resume still compares against the older END_MILLIS.
			if (BelviniaConstants.ACTIVITY_DURATION_OPEN) {

				// Uses the runtime class of the Context that was passed in. CnameLoader may then
				// replace it with a mapped name.
				String cur_ActivityName = context.getClass().getName();

				Logger.log(TAG,"计算本次Acitviy的间隔：" + cur_ActivityName +" : "+ duration/1000+"秒");
				cur_ActivityName = 	CnameLoader.getInstance(context).getStringName(cur_ActivityName) ;  // 对应activity名字替换
				
				String pre_Activitys = prefs.getString(ACTIVITYS, "");

				 
				// Entries have the form "[name,seconds]" and are joined by ';', for example
				// "[A,12];[B,3]". terminateJsonOject later splits on ';' and parses each entry as
				// a JSON array.
				if (!("".equals(pre_Activitys))) {
					pre_Activitys += ";";
					
					pre_Activitys = pre_Activitys+"["+cur_ActivityName+","+duration/1000+"]";
					
					editor.remove(ACTIVITYS);
					editor.putString(ACTIVITYS, pre_Activitys);

				} else {

					pre_Activitys = pre_Activitys+"["+cur_ActivityName+","+duration/1000+"]";
					
					editor.remove(ACTIVITYS);
					editor.putString(ACTIVITYS, pre_Activitys);

				}

				editor.putLong(START_MILLIS, -1);
				Logger.log(TAG,"在开始时间里放入-1");

				editor.putLong(END_MILLIS, current);
				Logger.log(TAG,"在结束时间里放入当前时间"+dateFormat(current)); 
				
				// Milliseconds accumulate across visits in the session. For example, a stored
				// 12,000 plus a 3,500 ms visit stores 15,500.
				long tempduration = duration + duration01;
				editor.putLong(DURARION, tempduration);
				Logger.log(TAG,"放入间隔时间"+tempduration/1000+"s");
 

				editor.commit();
			}
		}
	}

	// ####异常退出时候, 保存错误信息到ErrorSharedPreferences
	void saveErrorInfoToSharedPreferences(Context context) {
		 
		    // getErrorExcption returns its initial "" literal when nothing qualifies, and the
		    // identity test catches that. Any earlier stored error is then left in place.
		    String errorInfo = getErrorExcption( context );
				
			
			if(errorInfo == ""){
				 return ;
			 }
			 String dateInfo = dateFormat(-1); 
			 String date = dateInfo.split(" ")[0];
			 String time = dateInfo.split(" ")[1]; 

			// A new crash overwrites the date, time and text of any stored one, so only the latest
			// capture is kept.
			SharedPreferences errorSharePrefs = errorSharedpreferences(context);
			SharedPreferences.Editor edit = errorSharePrefs.edit();
			edit.putString(DATE, date);
			edit.putString(TIME, time);
			edit.putString(CONTEXT, errorInfo);
			edit.commit();
	 
	}

	/**
	 * One MODE_PRIVATE preferences file per package holds all session timing keys.
	 */
	SharedPreferences stateSharedPreferences(Context context) {

		String packageName = context.getPackageName();
		return context.getSharedPreferences(packageName + "_state",
				Context.MODE_PRIVATE);

	}

	private SharedPreferences errorSharedpreferences(Context context) {

		String packageName = context.getPackageName();
		return context.getSharedPreferences(packageName + "_error",Context.MODE_PRIVATE);

	}

	private String getErrorExcption(Context context) {
		// Runs logcat to dump the current buffer and return. Output is in long format, with
		// AndroidRuntime at error level plus each monitor tag at warning level. Lines containing
		// "thread attach failed" are dropped. The text is returned only when it is non-empty,
		// contains "exception" in any case and mentions the package name; otherwise the result is
		// "".
		String exceptionInfo = "";

		try {

			// 应用程序的包名
			String packageName = context.getPackageName();
			String errorInfo = "";
			boolean appError = false;
			boolean isException = false;
			ArrayList<String> cmdList = new ArrayList<String>();
			cmdList.add("logcat");
			cmdList.add("-d");
			cmdList.add("-v");
			cmdList.add("long");
			cmdList.add("-s");
			cmdList.add("AndroidRuntime:E");

			// Walks the tags from last added to first, adding a filter pair for each non-null one.
			for (int i = vector.size() - 1; i >= 0; i--) {
				String monitorTag = vector.get(i);
				if (monitorTag != null) {
					cmdList.add("-s");
					cmdList.add(monitorTag + ":W");
					Log.w("    monitorTag  ", monitorTag);
				}

			}

			cmdList.add("-p");
			cmdList.add(packageName);

			// 获取当前应用程序的错误信息（通过错误信息的包名判断）
			Process process = Runtime.getRuntime().exec(
					cmdList.toArray(new String[cmdList.size()]));
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(process.getInputStream()), 1024);

			String line = bufferedReader.readLine();

			while (line != null) {

				if (line.indexOf("thread attach failed") < 0) {
					errorInfo += line + '\n';
				}

				if (!isException && line.toLowerCase().indexOf("exception") >= 0) {
					isException = true;
				}
				if (!appError && line.indexOf(packageName) >= 0) {
					appError = true;
				}

				line = bufferedReader.readLine();
			}
			bufferedReader.close();
			process.destroy();
			// All three conditions must hold. Logcat output that has an exception but never
			// mentions this package is discarded.
			if (errorInfo.length() > 0 && isException && appError) {
				exceptionInfo = errorInfo;
			}
			
			try {					
				// 清空日志缓冲区.
				Process clearProcess = Runtime.getRuntime().exec("logcat -c main");
				clearProcess.waitFor();
				clearProcess.destroy();
				
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return exceptionInfo;

	}

	// ###################### 自定义事件的用户方法接口onEvent##################
	public static void onEvent(Context context,String strTag ,String strLabel,String data, int acc, boolean isSendAtOnce) {
		// This full overload does no enable check itself; the convenience overloads do. It returns
		// silently for an empty appkey, a null context, an empty tag or acc of 0 or less.
		try{
			String str = Utils.getAppkey(context);
			if( str==null || str.length()==0){
				return ;
			}
			
			if ( context == null ){
				return ;
			}
			 
			if( strTag == null || strTag.length() == 0){
				return ;
			}
			
			if( acc <= 0){
				return ;
			}
			new BelviniaThread(context, strTag,strLabel, data, acc, CODE_EVENT, isSendAtOnce).start();
			 
		}catch(Exception e){
			e.printStackTrace();
		} 
		
	}
	 
	 /**
	  * The short overloads default acc to 1 and queue the event. The onEventAtOnce forms post it
	  * immediately instead.
	  */
	 public static void onEvent(Context context, String strTag, String strLabel, String data) {
		 if (getInstences().getStatisEnable() == false) {
				return;
			}
         onEvent(context,strTag, strLabel,data, 1, false);
     }
	 public static void onEvent(Context context, String strTag) {
		 if (getInstences().getStatisEnable() == false) {
				return;
			}
         onEvent(context,strTag, null,null, 1, false);
     }

	 public static void onEvent(Context context, String strTag, String strLabel) {
		 if (getInstences().getStatisEnable() == false) {
				return;
			}
         onEvent(context,strTag, strLabel,null, 1, false);
     }
	 
	 //立即发送
	 public static void onEventAtOnce(Context context,String strTag, String strLabel, String data){ 
		 if (getInstences().getStatisEnable() == false) {
				return;
			}
		 onEvent(context,strTag,strLabel,data,1,true); 
	 }
	 public static void onEventAtOnce(Context context,String strTag){ 
		 if (getInstences().getStatisEnable() == false) {
				return;
			}
		 onEvent(context,strTag,null,null,1,true); 
	 }
	 public static void onEventAtOnce(Context context,String strTag,String strLabel){ 
		 if (getInstences().getStatisEnable() == false) {
				return;
			}
		 onEvent(context,strTag,strLabel,null,1,true); 
	 }

	 
	
	 public static void onEvent(Context context, String strTag, int intacc) {
		 if (getInstences().getStatisEnable() == false) {
				return;
			}
         onEvent(context,strTag, null,null, intacc, false);
     }
	 
	 public static void onEvent(Context context,String strTag, String strLabel, int intacc) {
		 if (getInstences().getStatisEnable() == false) {
				return;
			}
         onEvent(context,strTag, strLabel,null, intacc, false);
     }
	 //立即发送
	 public static void onEventAtOnce(Context context,String strTag, int intacc){ 
		 if (getInstences().getStatisEnable() == false) {
				return;
			}
		 onEvent(context,strTag,null,null,intacc,true); 
	 }
	 
 
	 public static void onEventAtOnce(Context context,String strTag, String strLabel, int intacc){ 
		 if (getInstences().getStatisEnable() == false) {
				return;
			}
		 onEvent(context,strTag,strLabel,null,intacc,true); 
	 }	  
	
	/**
	 * Either posts a single event at once on the calling thread, or merges it into the event file.
	 * In the immediate branch the post result is not used and the event is not written to the
	 * file.
	 */
	public void customEvent(Context context, String tag, String label,
			String data, int acc, boolean isSendAtOnce) {

		JSONObject jsonObj = new JSONObject();  
		SharedPreferences statePre = stateSharedPreferences(context);
		if (statePre == null) {
			return;
		}
		 
		try {
		JSONObject eventJsonObj =eventJsonObject(context, statePre, tag,label, data, acc, isSendAtOnce);
		
			// Immediate events carry no TYPE field, because eventJsonObject leaves it out when
			// isSendAtOnce is true.
			if (isSendAtOnce) {
				 JSONArray eventArray = new  JSONArray();
				 eventArray.put(eventJsonObj);
				jsonObj.put(_EVENT, eventArray);
			
				 
  				
  				 	JSONObject sessionJsonObj = new JSONObject();
  		    	   this.m_headerJsonObj = utils.headerJson(context);
  				 
  				   sessionJsonObj.put("header", m_headerJsonObj);
  				   sessionJsonObj.put("body", jsonObj);
  				   
  				 final String sendString = sessionJsonObj.toString();
  				 Logger.log(BelviniaAnalytics.TAG,"立即发送"+sendString);
  				   
  		       	 sendHttpPost(sessionJsonObj.toString());

			} else {
 		          if(eventJsonObj != null){			
					// 读本地文件--------
					this.eventFileName = context.getPackageName() + EVENT_FILE ;	
					JSONObject preEventjsonObj = null;
					
					preEventjsonObj = Utils.FileInputStream(context, eventFileName);
					 
					// TYPE is taken out before storage, so queued entries hold only session, date,
					// time, tag, label, data and acc.
					String type = eventJsonObj.getString(TYPE);
					eventJsonObj.remove(TYPE);
					JSONArray eventArray;
					if(preEventjsonObj != null ){ 
						if (preEventjsonObj.isNull(type)) {
							 eventArray=new JSONArray();
							 eventArray.put(eventJsonObj);				     
				           
						} else{	
							eventArray = preEventjsonObj.getJSONArray(type);			
							eventArray=eventJsonArray(eventJsonObj,eventArray);
						}	
						
					}else{					
							
						 eventArray=new JSONArray();				     
						 eventArray.put(eventJsonObj);						
					 }
						
						 
					// jsonObj holds only this one key. The event file is rewritten with just this
					// array, and any other top-level keys it had are dropped.
					jsonObj.put( type, eventArray);
					
					// 写回本地文件--------------
					Utils.FileOutputStream(context, eventFileName,jsonObj);	 
				}
 

			}  

		} catch (JSONException e) {
			e.printStackTrace();
		}
	 
	}
	 
	/**
	 * Search runs newest first. An entry matches on tag, on label (both absent, or both present
	 * and equal) and on day, and data is not compared. A match grows the stored acc by the acc the
	 * new event carries. On any exception the new event is appended unmerged.
	 */
	private JSONArray eventJsonArray(JSONObject newEventJsonObj,JSONArray jsonArry) {
		try{
			 
			String newEvent_Tag=newEventJsonObj.getString(NAME_TAG); 
			Object newEvent_Label =  (newEventJsonObj.has(NAME_LABEL) ?
							                 newEventJsonObj.getString(NAME_LABEL) : null ); 
			String newEvent_date=newEventJsonObj.getString(DATE); 
			boolean merge = false;
			// Searching from the end means the most recently stored matching entry is the one that
			// grows.
			for(int i = jsonArry.length()-1;i>=0;i--){
			  JSONObject jsonObjTemp=(JSONObject) jsonArry.get(i); 
			  
			 // An entry matches only when both events lack a label or both have one. A labelled
			 // event and an unlabelled one never merge even with the same tag.
			 if( (newEvent_Label == null && ! jsonObjTemp.has(NAME_LABEL) )){  
				  if( newEvent_Tag.equals(jsonObjTemp.getString(NAME_TAG)) &&
					  newEvent_date.equals(jsonObjTemp.getString(DATE))){ 
 					  // For example, a stored acc of 2 and a new event with acc 3 leave one entry
 					  // with acc 5.
 					  jsonObjTemp.put(NAME_ACC, jsonObjTemp.getInt(NAME_ACC) + newEventJsonObj.getInt(NAME_ACC));					  					  
					  merge = true ;					  
					  break;
					  
				   }				 
			  } else if(newEvent_Label != null && jsonObjTemp.has(NAME_LABEL) ){
					
				   if( newEvent_Tag.equals(jsonObjTemp.getString(NAME_TAG)) && 
					   newEvent_Label.equals(jsonObjTemp.getString(NAME_LABEL)) &&
					   newEvent_date.equals(jsonObjTemp.getString(DATE))  ){ 
			

					   jsonObjTemp.put(NAME_ACC, jsonObjTemp.getInt(NAME_ACC) + newEventJsonObj.getInt(NAME_ACC));  
					  
					   merge = true ;
					   
				       break;
				       
				   }
			  }
			}
			
			  if( !merge ){
				  jsonArry.put(newEventJsonObj); 
			  } 
		}catch(Exception e){
			e.printStackTrace();
			jsonArry.put(newEventJsonObj);
		}
		
		
		return jsonArry; 
	}
	
 
	/**
	 * For each current entry, the method finds the first unused sent entry with the same tag,
	 * label presence, label text and date, and subtracts that entry's acc. The entry is kept only
	 * if some count remains. For example, a current acc of 5 (2 sent plus 3 merged during the
	 * post) minus a sent acc of 2 keeps acc 3. Unmatched entries keep their full count.
	 */
	private JSONArray removeSentEvents(JSONArray current, JSONArray sent) throws JSONException {
		JSONArray rest = new JSONArray();
		// Each sent entry can cancel at most one current entry, which stops one sent record from
		// being subtracted twice.
		boolean[] used = new boolean[sent.length()];
		for (int i = 0; i < current.length(); i++) {
			JSONObject cur = current.getJSONObject(i);
			int acc = cur.getInt(NAME_ACC);
			for (int k = 0; k < sent.length(); k++) {
				JSONObject s = sent.getJSONObject(k);
				// optString gives "" for an absent label, so the has() comparison is needed to
				// tell a missing label from an empty one.
				if (!used[k] && cur.getString(NAME_TAG).equals(s.getString(NAME_TAG))
						&& cur.has(NAME_LABEL) == s.has(NAME_LABEL)
						&& cur.optString(NAME_LABEL).equals(s.optString(NAME_LABEL))
						&& cur.getString(DATE).equals(s.getString(DATE))) {
					acc -= s.getInt(NAME_ACC);
					used[k] = true;
					break;
				}
			}
			if (acc > 0) {
				cur.put(NAME_ACC, acc);
				rest.put(cur);
			}
		}
		return rest;
	}

	/**
	 * Returns null only for null prefs. Otherwise the launch record carries the old session's id,
	 * date and time, or now and new_sid on a first run.
	 */
	private JSONObject launchJsonObject(Context context, SharedPreferences prefs,String new_sid) {
		String date = null;
		String time = null;
		String sid = null;
		if (prefs == null) {
			return null;
		}   
		sid = prefs.getString(SESSION_ID, null);
		if (sid == null) {
			String dateInfo = dateFormat(-1);			
			date = dateInfo.split(" ")[0];
			time = dateInfo.split(" ")[1];
			sid = new_sid ;

		} else {
			date = prefs.getString(LACHUNCH_DATE, null);
			time = prefs.getString(LACHUNCH_TIME, null);
		}
		JSONObject launchObj = new JSONObject();
		try {
			launchObj.put(TYPE, _lAUNCH);
			launchObj.put(DATE, date);
			launchObj.put(TIME, time);
			launchObj.put(SESSION_ID, sid);

			this.m_LastSid = sid;

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return launchObj;
	}

	/**
	 * Builds the closing record for the stored session and writes it to the terminate file. With
	 * no stored session id it returns null and writes nothing, so a first run produces no
	 * terminate record.
	 */
	private JSONObject terminateJsonOject(Context context, SharedPreferences stateSP) {
		String sid = stateSP.getString(SESSION_ID, null);					
		if (sid == null) {
			return null;
		}
		
		Long session_Duration = stateSP.getLong(DURARION, -1);
		// A missing value reads as -1. That, and any value of zero or less, is reported as 0.
		if( session_Duration <= 0 ) {
			Log.e(TAG,"  从sharedPreferences 中取出 Durarion 失败.默认使用0. ");
			session_Duration = 0l ;
		}
		 String dateInfo = dateFormat(-1);
		 String date = dateInfo.split(" ")[0];
		 String time = dateInfo.split(" ")[1];

		JSONObject terminateObj = new JSONObject();
		try {
			terminateObj.put(TYPE, _TERMINATE);
			terminateObj.put(SESSION_ID, sid);
			terminateObj.put(DATE, date);
			terminateObj.put(TIME, time);
			// Stored milliseconds become whole seconds as a string. For example, 15,500 ms gives
			// "15".
			terminateObj.put(DURARION, String.valueOf(session_Duration/1000));
			// Placeholder that stays "" unless activity tracking is on and every entry parses.
			terminateObj.put(ACTIVITYS, "");

			if (BelviniaConstants.ACTIVITY_DURATION_OPEN) {

				String activitys = stateSP.getString(ACTIVITYS, "");
				String[] arrayOfActivitys = activitys.split(";");

				JSONArray activityArray = new JSONArray();
				for (int i = 0; i < arrayOfActivitys.length; i++) {

					String activity_temp = arrayOfActivitys[i];
					if (!activity_temp.equals("")) {
						// Each "[name,seconds]" text is parsed as a JSON array. A parse failure
						// jumps to the catch, leaving ACTIVITYS as "", and the file is still
						// written.
						JSONArray activityItem = new JSONArray(activity_temp);
						activityArray.put(activityItem);
					}
				}
				terminateObj.put(ACTIVITYS, activityArray);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		terminateFileName = context.getPackageName() + TERMINATE_FILE ;
		Utils.FileOutputStream(context, terminateFileName,terminateObj);

		return terminateObj;
	}

	private JSONObject eventJsonObject(Context context, SharedPreferences prefs,
			String Tag , String Label,String data, int acc, boolean isSendAtOnce) {
		// An empty session id is used when no session has been started yet.
		String sid = prefs.getString(SESSION_ID, "");

		 String dateInfo = dateFormat(-1);
		 String date = dateInfo.split(" ")[0];
		 String time = dateInfo.split(" ")[1];

		JSONObject eventObj = new JSONObject();
		try {
			if (isSendAtOnce) {

			} else {
				eventObj.put(TYPE, _EVENT);
			}
			eventObj.put(SESSION_ID, sid);
			eventObj.put(DATE, date);
			eventObj.put(TIME, time);
			eventObj.put(NAME_TAG , Tag);
			// Label and data are omitted when null. The merge and removal matching relies on this
			// through has().
			if( Label != null ){
				eventObj.put(NAME_LABEL, Label);
			}
			if( data != null ){
				eventObj.put(NAME_DATA, data);
			}
			eventObj.put(NAME_ACC, acc);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return eventObj;
	}

	public JSONObject errorJsonObject(Context context, SharedPreferences prefs) {
		// Returns null when no error text is stored. After packaging, initeErrorSharedpreferences
		// clears the key, so the same crash is not sent twice.
		String contextInfo = prefs.getString(CONTEXT, null);
		if (contextInfo == null) {
			return null;
		}
		JSONObject errorObj = new JSONObject();
		try {

			errorObj.put(TYPE, _ERROR);
			errorObj.put(DATE, prefs.getString(DATE, null));
			errorObj.put(TIME, prefs.getString(TIME, null));
			errorObj.put(CONTEXT, contextInfo);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return errorObj;
	}

  // 保存协议内容到本地
	private JSONObject split_Save_SessionInfoOfBodyJson(Context context,
			JSONObject launchJsonObj) {

		 

		// Packs one session's records into a body keyed by record type, with TYPE removed from
		// each record. It includes the launch record, the terminate file, any stored error and the
		// queued events.
		JSONObject BodyJsonObject = new JSONObject();		
		 

		try {
			if (context == null || launchJsonObj == null) {
				return null;
			}  			
			String launchType = launchJsonObj.getString(TYPE);
			launchJsonObj.remove(TYPE);
			BodyJsonObject.put(launchType, launchJsonObj);
			 
			// 打包terminate文件
			terminateFileName =  context.getPackageName() + TERMINATE_FILE;
			JSONObject treminateJson = Utils.FileInputStream(context,
					terminateFileName);
			if (treminateJson != null) {
				String terminateType = treminateJson.getString(TYPE);
				treminateJson.remove(TYPE);

				BodyJsonObject.put(terminateType, treminateJson);
			}
			// 打包error
			SharedPreferences errorPre = instences.errorSharedpreferences(context);

			if (errorPre != null) {

				JSONObject errorJson = errorJsonObject(context, errorPre);
				if (errorJson != null) {
					String strErrorType = errorJson.getString(TYPE);
					errorJson.remove(TYPE);
					BodyJsonObject.put(strErrorType, errorJson);
				}
			}
  
    		//event文件
    		eventFileName = context.getPackageName() + EVENT_FILE;
			JSONObject eventJson;
			eventJson = Utils.FileInputStream(context, eventFileName); 
			
			if (eventJson != null) {
				if (!eventJson.isNull(_EVENT)) {
					JSONArray eventArr = eventJson.getJSONArray(_EVENT);
					BodyJsonObject.put(_EVENT, eventArr);
				}
			}
			 

			// 把body内容保存到本地文件上.

			if (BelviniaConstants.packageName == null) {
				// Must be set before saveFileName, which builds the list file name from it.
				BelviniaConstants.packageName = context.getPackageName();
			}

			String str_CurTime = dateLongFormat();
			// The file name is the body length, an underscore, the current milliseconds and
			// ".body". For example, 512 characters at 1234 ms gives "512_1234.body".
			protocolBodys_FileName = BodyJsonObject.toString().length()+ "_" + str_CurTime + BODYS_FILE;
			
			
			Utils.FileOutputStream(context, protocolBodys_FileName,BodyJsonObject);
			 
			String str_BodyFileName = null;
			str_BodyFileName = protocolBodys_FileName + ";";
			// 保存文件名称到文件 - 文件名列表 ；
			saveFileName(context, str_BodyFileName, Context.MODE_APPEND);	
			
			//删除 terminate 和 event 文件.
			colseFile(context);
			 
			initeErrorSharedpreferences(context); 

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return BodyJsonObject;
	}

	/**
	 * Deletes the terminate and event files for this package. Context.deleteFile returns false for
	 * a missing file instead of throwing.
	 */
	public void colseFile(Context context){
		String packageName = context.getPackageName(); 
		terminateFileName = packageName + TERMINATE_FILE;
		eventFileName = packageName + EVENT_FILE; 
	
		try {
			context.deleteFile(terminateFileName);
			context.deleteFile(eventFileName);
		 
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	private void initeErrorSharedpreferences(Context context){
		SharedPreferences errorPre = instences.errorSharedpreferences(context);

		if (errorPre != null) {
			SharedPreferences.Editor editor = errorPre.edit();
			// SharedPreferences treats putString with null as removing the key, so errorJsonObject
			// then returns null.
			editor.putString(CONTEXT, null);
			editor.commit();
		}
	}
	
	// 先把文件名加到一个文本里面
	private void saveFileName(Context context, String protocolBodys_FileName,
			int Private_Mode) {

		// The list name depends on BelviniaConstants.packageName, which
		// split_Save_SessionInfoOfBodyJson sets before calling this.
		protocolBodys_ListFileName= BelviniaConstants.packageName+ BODYS_FILELIST;		
		Logger.log(BelviniaAnalytics.TAG,"将文件名"+protocolBodys_FileName+"添加到"+protocolBodys_ListFileName+"中");
		  // MODE_APPEND adds the new names after any already listed.
		  Utils.FileOutputStreamOfBodysFileName(context, protocolBodys_ListFileName,protocolBodys_FileName, Private_Mode);
	}

	 
	/**
	 * Merges the listed body files into one payload and posts it, then rewrites the list with the
	 * names still pending.
	 */
	private void sendSessionInfo(Context context) { 

		// With no network the method returns before touching the list, so every listed file stays
		// queued.
		if (Utils.checkNet(context) == false) {
			Logger.log(BelviniaAnalytics.TAG,"网络不可用,"+"不进行文件发送");
			return;
		}

		JSONObject sessionJsonObj = new JSONObject();	
		
		String str_bodyFileNameList = null;
		this.m_headerJsonObj = utils.headerJson(context);
		String str_temp="";
 
		try { 

			sessionJsonObj.put(HEADER_LABLE, m_headerJsonObj); 
 
			 if (protocolBodys_ListFileName == null) {						
					protocolBodys_ListFileName= BelviniaConstants.packageName+ BODYS_FILELIST;						
			}
			 str_bodyFileNameList = Utils.FileInputStreamFromLocal(context,protocolBodys_ListFileName);	 
			 
			 
			if (str_bodyFileNameList == null) {
				return;
			}else { 
		
				Logger.log(BelviniaAnalytics.TAG,"本地未发送的文件列表 "+str_bodyFileNameList);
				String[] m_strArrayBodyFileName = str_bodyFileNameList.split(";"); 

				int i = 0;
				JSONArray lanucheArray = new JSONArray();
				JSONArray terminateArray = new JSONArray();
				JSONArray erroeArray = new JSONArray();
				JSONArray eventArray = new JSONArray();

				// The size count starts from the header-only JSON, so the header counts toward the
				// cap.
				long currSessionSize = sessionJsonObj.toString().length();	 
				JSONObject bodyJsonObj_temp = null;

			    boolean isWifi = Utils.isWiFiAvailable(context) ;
				for (i = 0; i < m_strArrayBodyFileName.length; i++) {

					// 1.针对wifi和2g 3g两种情况，分别分情况大小会发送到服务端
					m_currBodyFileName = m_strArrayBodyFileName[i];
					// A listed file that cannot be read contributes nothing. Its name is still
					// dropped from the list after a successful post.
					bodyJsonObj_temp = Utils.FileInputStream(context, m_currBodyFileName);

					if (bodyJsonObj_temp != null) {
				        JSONObject tempJson = null ;
						Logger.log(BelviniaAnalytics.TAG,"此文件的内容是"+bodyJsonObj_temp.toString());
						
						
						// Each section is optional; a missing key throws a JSONException that is
						// ignored.
						try {
							tempJson = bodyJsonObj_temp.getJSONObject(_lAUNCH);
							lanucheArray.put(tempJson);
						} catch (JSONException e) {}
						
						tempJson = null ;
						try {
							tempJson = bodyJsonObj_temp.getJSONObject(_TERMINATE);
							terminateArray.put(tempJson);
						} catch (JSONException e) {}						
 
						try {
							JSONArray fileEvents = bodyJsonObj_temp.getJSONArray(_EVENT);
							for (int k = 0; k < fileEvents.length(); k++) {
								eventArray.put(fileEvents.get(k));
							}
						} catch (JSONException e) {}

						tempJson = null ;
						try {
							tempJson = bodyJsonObj_temp.getJSONObject(_ERROR);
							erroeArray.put(tempJson);
						} catch (JSONException e) {}
						 
						// 2.获取这次保存文件的大小. ? 避免存在这样的一种情况，某一次的文件就特别大.
						currSessionSize += bodyJsonObj_temp.toString().length();
 
						// The file that crosses the cap has already been merged and is sent. For
						// example, with a cap of 20,480, a 300-character header and files of
						// 15,000 and 8,000 characters, the total reaches 23,300 after the second
						// file. The loop stops with i = 1, both files are sent, and later files
						// wait.
						if (isWifi == false
								&& currSessionSize > getJsonMaxLength()) {
							Logger.log(BelviniaAnalytics.TAG,"***文件总大小大于10K,剩下的文件留着下次上传**"+currSessionSize+" > "+ getJsonMaxLength());
							break; 
						}		 
					}
					 
				}
				
				//无论是否达到服务器的发送上限都 将局部合成以次次协议
				JSONObject bodyTotal =new JSONObject();
				// Launch and terminate arrays are always present, even when empty; error and event
				// arrays appear only when non-empty.
				bodyTotal.put(_lAUNCH, lanucheArray);
				bodyTotal.put(_TERMINATE, terminateArray);
				if (erroeArray.length()>0){			
					bodyTotal.put(_ERROR, erroeArray);
				}
				if (eventArray.length()>0){					
					bodyTotal.put(_EVENT, eventArray);
				} 
				Logger.log(BelviniaAnalytics.TAG,"总launch的内容是"+lanucheArray.toString());
				Logger.log(BelviniaAnalytics.TAG,"总terminate的内容是"+terminateArray.toString());
				Logger.log(BelviniaAnalytics.TAG,"总error的内容是"+erroeArray.toString());
				Logger.log(BelviniaAnalytics.TAG,"总event的内容是"+eventArray.toString());
				
				sessionJsonObj.put(BODY_LBALE, bodyTotal);   
                 
				//bodyJsonObj  内容读取过滤完毕后开始emit		准备发送.	
				String abcString = sessionJsonObj.toString();	
				int json_length=abcString.length();
				//拼接结束
				
				if (Utils.checkNet(context) == true) { 
					 
					// The check is strictly greater. With the default of 3,072, a 3,000-character
					// payload stays queued until more data builds up.
					if( json_length > getJsonMinLength() ){
						
						long startTime = System.currentTimeMillis();
						if (sendHttpPost(sessionJsonObj.toString()) == true) {

							// 成功 发送成功后，把本地的文件的内容全部删除,异常:上传成功，但是删除文件不成功. 重新补发，后台会出现重复的数据
							for (int j = 0; j < m_strArrayBodyFileName.length; j++) {
								// Files up to index i are the ones merged into this payload. When
								// the loop ran to the end, i equals the array length, so every
								// file is deleted.
								if (j <= i) {		
									Logger.log(BelviniaAnalytics.TAG,"删除本地文件"+m_strArrayBodyFileName[j]);
									Utils.DeleteFileOfLocal(context, m_strArrayBodyFileName[j]);
								} else {
									str_temp += (m_strArrayBodyFileName[j] + ";");	
									Logger.log(BelviniaAnalytics.TAG,"由于超过总大小本次未发送出去的文件"+str_temp); 
								} 
							}     
							long endTime = System.currentTimeMillis();
							long processTime = endTime - startTime; 
							 
							Utils.setRequestTime(context, processTime);  //发送完毕后请求服务器所用时间
							
						} else {// 失败  发送失败后，保存列表
								// After a failed post, the whole original list is kept, including
								// files that were read and merged.
								str_temp=str_bodyFileNameList;
								Logger.log(BelviniaAnalytics.TAG,"保存原列表"+str_temp);  
						}
					} else  {
						//条件不满足  小于某个值的时候不发送  暂时保存列表
						str_temp = str_bodyFileNameList;
						Logger.log(BelviniaAnalytics.TAG,"要发送的文件小于最小发送大小,");
					}
					
				} else {// 网络不可用,发送失败后，保存列表
					str_temp = str_bodyFileNameList;
					Logger.log(BelviniaAnalytics.TAG,"发送失败,*****网络不可用******");
				}
			}		
			
			// The list is always deleted and then rewritten from str_temp. When everything was
			// sent, str_temp is empty and no list file remains. A JSONException before this point
			// leaves the old list untouched.
			context.deleteFile(protocolBodys_ListFileName);
			if (str_temp.length() > 0) {
				Logger.log(BelviniaAnalytics.TAG," count > 0.生成新的未发送列表"+str_temp);  
				saveFileName(context, str_temp, Context.MODE_APPEND); 
			} 

		} catch (JSONException e) {
			e.printStackTrace();
		}
		

	}
 
	/**
	 * A shared flag read by the public entry points. customEvent, sendAutoSession and the
	 * monitor-tag methods do not check it.
	 */
	public static void setStatisEnable(boolean isValib) {
		BelviniaConstants.BelviniaStatisEnable = isValib;
	}

	private boolean getStatisEnable() {
		return BelviniaConstants.BelviniaStatisEnable;

	}

	/**
	 * Synchronized on the shared instance, so only one post runs at a time. Success needs status
	 * 200 and a non-null entity, and the response body is not read. Any exception is logged and
	 * returns false.
	 */
	@SuppressWarnings("deprecation")
	public synchronized boolean sendHttpPost(String jsonObjString) {
		Logger.log(BelviniaAnalytics.TAG,"发送内容是"+jsonObjString.toString());
		 
		 if(isOnlyLogNoSend()){
			 Logger.log(BelviniaAnalytics.TAG,"只打印日志,不上传统计信息");  
			 return true; 
		 }
		 
		HttpClient httpClient = null;		

		try {

			

			   httpClient = new DefaultHttpClient(); 
			/*定义使用post方法的url技术**/
			HttpPost method = new HttpPost(  BuildConfigure.SERVICE_URL  ); 
			/*把发送内容参数值赋予变量*/
			String httpContent = jsonObjString;
   		    MultipartEntity reqEntity = new MultipartEntity(); 		    
   		    
   		    // "UTF8" is an alias Java accepts for UTF-8.
   		    byte[] data = httpContent.getBytes("UTF8"); 
   		    if( isUseGzip ){
   		    	method.setHeader("Content-Encoding", "gzip");
   		    	data = compress(data); 
   		    }   		    
			/*使用ByteArrayBody类生成发送的内容体*/
			ByteArrayBody contentBody = new ByteArrayBody(data,"sb");
			reqEntity.addPart( "content", contentBody); 
						
			/*将 reqEntity 设置为 method 的实体*/
			method.setEntity(reqEntity);
			HttpResponse response = httpClient.execute(method);

			if (200 != response.getStatusLine().getStatusCode()) {
				Logger.log(BelviniaAnalytics.TAG,"发送失败,code不为200,实际值为"+response.getStatusLine().getStatusCode()+" :"+response.getStatusLine().getReasonPhrase());  
                

				
				return false;
			}
			HttpEntity entity = response.getEntity(); 
			if (entity == null) {
				return false;
			}

		} catch (Exception e) {
 

		 Logger.log(BelviniaAnalytics.TAG,"发送失败,"+e.toString());  

			return false;
		}

		finally {
			if (httpClient != null) {
				// Runs on every path after the client is created, including the non-200 and
				// null-entity returns.
				httpClient.getConnectionManager().shutdown();
			}
		}

		Logger.log(BelviniaAnalytics.TAG,"发送成功");
		return true;
	}
	
	
	/**
	 * finish() writes the gzip trailer before toByteArray. The closes that follow do not change
	 * the returned bytes.
	 */
	private byte[] compress(byte[] data) throws Exception {
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();   
	        GZIPOutputStream gos = new GZIPOutputStream(baos);  
	        gos.write(data, 0, data.length);  
	        gos.finish();  
	        byte[] output = baos.toByteArray();  
	        baos.flush();  
	        baos.close();  
	        gos.close();  
	        return output;  
	        } 


	// ////////////////////////////////////////////////////////////便于测试用
	public void saveToSDCard(String filename, String content)
	{
		// Writes content to a .txt file under a TestSDK folder on external storage. Only one
		// folder level is created, an existing file is overwritten, and failures are only printed.
		String dir = Environment.getExternalStorageDirectory() + "/TestSDK";
		try {
			File file_dir = new File(dir);
			if (!file_dir.exists()) { 
				file_dir.mkdir();
			}
			File file = new File(dir + "/" + filename + ".txt");
			file.createNewFile(); 
			FileOutputStream outStream = new FileOutputStream(file);
			// getBytes() without arguments uses the platform default charset.
			outStream.write(content.getBytes());
			outStream.close(); 

		} catch (Exception e) { 
			e.printStackTrace();
		}
	}

	/**
	 * -1 means now. Any other value is treated as epoch milliseconds and formatted in the device's
	 * default time zone. A new formatter is built on each call.
	 */
	private String dateFormat( long millis ) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date ;
		if( millis == -1 ){
			date = new Date();
		}else{			
			date = new Date( millis );
		} 
		String dataInfo = formatter.format(date);	
		return dataInfo ;
	}
	
	
	private String dateLongFormat() {
		// Current epoch milliseconds as decimal text, used to make body file names unique.
		return String.valueOf(System.currentTimeMillis());
	}


}
