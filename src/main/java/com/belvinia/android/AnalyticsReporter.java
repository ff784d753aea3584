/*
 * Records app usage analytics on the device (sessions, counted events and crash text from logcat)
 * and uploads it as JSON, gzipped when enabled, to AppConfig.uploadUrl. Session timing is kept in
 * "<package>_state" preferences and crash text in "<package>_error". Events and the last terminate
 * record are kept in "<package>.event" and "<package>.terminate" files. When a session times out,
 * startSession packs the old session's records into one ".body" file and names it in a
 * semicolon-separated pending list. sendPendingList then merges the listed files into one
 * header/body request and deletes those sent.
 */
package com.belvinia.android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.SystemClock;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsReporter {
	private final String terminateSuffix=".terminate";
	private final String eventSuffix=".event";
	private final String bodySuffix=".body";
	private final String pendingListSuffix="ListbodysFileName";
	
	private final String launchKey = "launch";
	private final String terminateKey = "terminate";
	private final String eventKey = "event";
	private final String errorKey = "error";

	/**
	 * addToPendingList rebuilds this name on every write, so it follows
	 * BelviniaConstants.packageName once that is set.
	 */
	private  String pendingListFileName = BelviniaConstants.packageName + pendingListSuffix;
	private final String typeKey = "type";
	private final String dateKey = "date";
	private final String timeKey = "time";
	private final String sessionIdKey = "session_id";
	private final String activitiesKey = "activities";
	private final String accKey = "acc";
	private final String contextKey = "context";
	private final String durationKey = "duration";
	private final String startMillisKey = "start_millis";
	private final String endMillisKey = "end_millis";
	private final String appKeyKey = "appkey";
	private final String eventTagKey = "event";
	private final String headerKey="header";
	private final String bodyKey="body";
	private final String sdkValidKey="sdk_valib";
	
	private final String launchDateKey = "launch_date";
	private final String launchTimeKey = "launch_time";
	private JSONObject header=null;
	private String currentSessionId=null;
	 private String currentFileName=null;
 private DeviceInfo utils= new DeviceInfo();
	/**
	 * Upper bound, in characters of JSON text, on what sendPendingList gathers into one request
	 * when not on Wi-Fi: 1024*20 = 20480. The file that crosses the bound is still included.
	 */
	private static long maxSendSize=1024*20;//最大发送size 默认20k
	//最小发送size 默认3k
	private  static long minSendSize=1024*3;

	//数据存活时间 用来判断是不是同一session 默认60秒
	private  static long continueMillis = 1000 * 60;

	/**
	 * The single object behind the static entry points. Its mutable fields (file names, header,
	 * currentSessionId) are shared by every call that goes through it.
	 */
	private static AnalyticsReporter instance = new AnalyticsReporter();

	/**
	 * Only records the last value passed to setAutoSendEnabled; the alarm set in scheduleAutoSend
	 * is what actually triggers sending.
	 */
	private   static   boolean autoSendEnabled=false;

	/**
	 * When true, uploadJson gzips the request bytes and sets the Content-Encoding: gzip header.
	 */
	private static	 boolean gzipEnabled = true;

	private static long lastSendMillis = 0;

	/**
	 * Because uploadJson then returns true without a network call, sendPendingList deletes the
	 * listed files as if they had been sent.
	 */
	private static boolean printOnly=false;	//只打印日志,不上传统计信息
	private static String defaultAppKey="default_android";	
	/**
	 * Repeating alarm interval in ms: 30*60*1000 = 1800000. It is read only when scheduleAutoSend
	 * runs.
	 */
	static long autoSendInterval=30*60*1000;//默认30分钟上传一次

/**
 * Extra logcat tags that readLogcatErrors adds at warning level. The constructor creates it empty.
 */
private  Vector monitorTags;

	public static String getDefaultAppKey() {
		return defaultAppKey;
	}
/**
 * Merges a stored event into the array by raising "acc" of a matching entry by the acc the new
 * event carries, instead of adding a duplicate. Entries match on tag and date, and on
 * label only when both carry one; if exactly one side has a label they never match. The array is
 * searched from the newest end and changed in place. If anything throws, e.g. on a missing "acc",
 * the event is appended so it is not lost.
 */
private JSONArray mergeEvent(JSONObject saved,JSONArray arrrayOfEvents){
	
	try {
		String name=saved.getString("tag");
		boolean exist =false;
		String label=null;
		if(saved.has("label")){
			label=saved.getString("label");
		  }
		String date=saved.getString("date");
		// Scanning from the newest end finds the most recently appended match first, and the break
		// means at most one entry is raised.
		for(int i=arrrayOfEvents.length()-1;i>=0;i--){				
			JSONObject savedObject = (JSONObject)arrrayOfEvents.get(i);
		
				if(label!= null ||savedObject.has("label")){
				if(label!= null &&savedObject.has("label")){
					if(name.equals(savedObject.getString("tag")) && label.equals(savedObject.getString("label")) && date.equals(savedObject.getString("date"))){
						savedObject.put("acc", savedObject.getInt("acc")+saved.getInt("acc"));
						
						exist =true;
						break;
					}
					
				}
			}else {
				// Example without labels: a stored entry for tag "buy" on the same date with acc
				// 3, merged with a new one carrying acc 2, becomes acc 5 and nothing is appended.
				if(name.equals(savedObject.getString("tag")) && date.equals(savedObject.getString("date"))){					
					savedObject.put("acc", savedObject.getInt("acc")+saved.getInt("acc"));
					
					exist =true;
					break;
				}
			}
		}
		if(!exist){
			arrrayOfEvents.put(saved);
		}
	} catch (Exception e) {
		e.printStackTrace();
		arrrayOfEvents.put(saved);
	}
	
	return arrrayOfEvents;
}
/**
 * After an upload, takes the sent events out of the event file: an entry loses the acc that was
 * sent for it, so what was recorded while the upload ran stays for the next one.
 */
void removeSentEvents(Context context, JSONObject sendObject) {
	JSONObject stored = DeviceInfo.readJsonFile(context, eventFileName);
	JSONArray rest = new JSONArray();
	try {
		JSONArray sent = sendObject.getJSONObject(bodyKey).getJSONArray(eventKey);
		// A missing file, or one without an event array, gives an empty list here, so rest stays
		// empty and the file is deleted at the end.
		JSONArray events = (stored == null || stored.isNull(eventKey)) ? new JSONArray() : stored.getJSONArray(eventKey);
		for (int i = 0; i < events.length(); i++) {
			JSONObject event = events.getJSONObject(i);
			int acc = event.getInt(accKey);
			for (int k = 0; k < sent.length(); k++) {
				JSONObject old = sent.getJSONObject(k);
				// The newline fallback in optString lets two unlabelled events compare equal,
				// while a labelled and an unlabelled one never do. Every matching sent entry is
				// subtracted, e.g. stored acc 7 with sent acc 5 leaves 2, which is written back.
				if (event.getString("tag").equals(old.getString("tag")) && event.optString("label", "\n").equals(old.optString("label", "\n"))
						&& event.getString(dateKey).equals(old.getString(dateKey))) {
					acc -= old.getInt(accKey);
				}
			}
			// An entry whose acc drops to zero or below was fully sent and is dropped.
			if (acc > 0) {
				event.put(accKey, acc);
				rest.put(event);
			}
		}
		// The early return keeps the rewritten file. An empty result, or a JSONException, falls
		// through to deleting the whole event file.
		if (rest.length() > 0) {
			JSONObject detail = new JSONObject();
			detail.put(eventKey, rest);
			DeviceInfo.writeJsonFile(context, eventFileName, detail);
			return;
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
	DeviceInfo.deleteFile(context, eventFileName);
}

	/**
	 * Package-private. The static instance created with it is the one that every entry point uses.
	 */
	AnalyticsReporter() {
		this.monitorTags = new Vector();
	}

  /**
   * Builds one event record stamped with the stored session id (empty string if none) and the
   * current date and time. The "type" key is added only for stored events, because
   * storeOrSendEvent reads it to pick the array key and then removes it; immediate events go out
   * without it. A JSONException leaves a partly filled object, which is still returned.
   */
  private JSONObject buildEventObject(Context context, SharedPreferences sharedPreferences,String tag, String label,String data,int acc,boolean immediate){
		
	  String	sessionIdString= sharedPreferences.getString(sessionIdKey,"");
		
      String dateTime=formatTimestamp(-1);
      // formatTimestamp returns "yyyy-MM-dd HH:mm:ss", so splitting on the single space yields the
      // date and then the time.
      String eventDateString = dateTime.split(" ")[0];
      String eventTimeString = dateTime.split(" ")[1];
		JSONObject dataJsonObject = new JSONObject();
	  try {
		  if(!immediate){
			  dataJsonObject.put("type", eventKey);
		  }
		  
		 
		  dataJsonObject.put(sessionIdKey, sessionIdString);
		  dataJsonObject.put(dateKey,eventDateString );
		  dataJsonObject.put(timeKey, eventTimeString);
		  dataJsonObject.put("tag", tag);
		  if(label != null){
			  dataJsonObject.put("label", label);
		  }
		  if(data != null){
			  dataJsonObject.put("data", data);
		  }
		  dataJsonObject.put(accKey, acc);
		  
	  } catch (JSONException e) {
		  e.printStackTrace();
	  } 
	
	  return dataJsonObject;
  
  
  }
	/**
	 * Packs one record (the launch) with the stored terminate record, any saved error text and the
	 * stored events into one object, keyed by each record's type. It writes that object to a new
	 * body file and appends the file name to the pending list. Returns null when context or detail
	 * is null. A JSONException skips the steps after it, but the partly built object is still
	 * returned.
	 */
	private  JSONObject saveSessionPackage(Context context, JSONObject detail){
	JSONObject result;
	String timeStamp;
	if(context == null ||detail == null){
		result =null;
	}else{
		 JSONObject sendObject = new JSONObject();
		 result =sendObject;
         String key;
         try {
               // The type value becomes the key: a launch record lands under "launch" with its own
               // type field removed.
               key = detail.getString(typeKey);
               detail.remove(typeKey);
               sendObject.put(key, detail);
               terminateFileName=context.getPackageName()+terminateSuffix;
               JSONObject terminateJSONObject = DeviceInfo.readJsonFile( context,  terminateFileName);
				if (terminateJSONObject != null) {
					  key = terminateJSONObject.getString(typeKey);
				  	 terminateJSONObject.remove(typeKey);
				     sendObject.put(key,  terminateJSONObject);
				
				}
				 SharedPreferences errorPreferences= AnalyticsReporter.getInstance().getErrorPreferences(context);
			  	if(errorPreferences != null){
			  	  JSONObject errorJsonObject=	buildErrorObject(context, errorPreferences);
					if(errorJsonObject != null){
						  key = errorJsonObject.getString(typeKey);
				  			 errorJsonObject.remove(typeKey);
							 sendObject.put(key,  errorJsonObject);
					}
			  		
			  	}
                  eventFileName=context.getPackageName()+eventSuffix;
                JSONObject scheJsonObject =DeviceInfo.readJsonFile( context,eventFileName);
		       if(scheJsonObject != null&&scheJsonObject.isNull(eventKey)==false){//非空时	
			             sendObject.put(eventKey,scheJsonObject.getJSONArray(eventKey));
		        }
		       // addToPendingList builds the list file name from BelviniaConstants.packageName, so
		       // it must be set before that call.
		       if(BelviniaConstants.packageName==null){
		    	   BelviniaConstants.packageName=context.getPackageName();
		       }
               timeStamp=currentTimeMillisString();
                // The name is the JSON text length, an underscore, the current millis and ".body",
                // e.g. 412_<millis>.body. Packages written in different milliseconds therefore get
                // different names.
                bodyFileName=sendObject.toString().length()+"_"+timeStamp+bodySuffix;
               DeviceInfo.writeJsonFile(context, bodyFileName, result);
            	   // The trailing semicolon is the separator that sendPendingList splits on.
            	   addToPendingList(context, bodyFileName+";",Context.MODE_APPEND);
            	   // Clearing happens only after the body file is written. If an earlier step
            	   // threw, the source files stay in place for the next session change.
            	   clearTempFiles(context);
            	   clearErrorContext(context);
		
               } catch (JSONException e) {
               e.printStackTrace();   
                  }  
       }   
	return result;
  }
	/**
	 * Takes effect only the next time scheduleAutoSend runs, through setAutoSendEnabled.
	 */
	public static void setAutoSendInterval(long interval){
		autoSendInterval=interval;
	}

 /**
  * Does nothing when analytics are disabled or no app key is found. Otherwise it starts
  * AnalyticsThread in mode 0 and returns at once; exceptions are printed and swallowed.
  */
 public static void sendPendingFilesAsync(final Context c) {
	 if(AnalyticsReporter.getInstance().isEnabled()==false){
		 return;
	 }
		try {
			String appkey = DeviceInfo.getAppKey(c);
			if (c != null && appkey != null) {
				// 0: 上传本地文件
				new AnalyticsThread(c, 0).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets the state preferences for a fresh session: new id, launch date and time, start time
	 * now, end_millis -1, zero accumulated duration and an empty activities string. It must run
	 * after buildTerminateObject and buildLaunchObject, which read the old values that it
	 * overwrites.
	 */
	private void startNewLaunch(Context context, SharedPreferences sharedPreferences,String newSessionIdString) {
		Logger.log("BelviniaAnalytics", "生成一个新的launch");
		Long startTime = System.currentTimeMillis();
		Editor editor = sharedPreferences.edit();
		String dateTime=formatTimestamp(-1);
		String dateString = dateTime.split(" ")[0];
		String timeString = dateTime.split(" ")[1];
		BelviniaConstants.appkey=DeviceInfo.getAppKey(context);		
		editor.putString(appKeyKey,BelviniaConstants.appkey );
	
		editor.putString(sessionIdKey, newSessionIdString);
		editor.putString(launchDateKey, dateString);
		editor.putString(launchTimeKey, timeString);
		editor.putLong(startMillisKey, startTime);
		editor.putLong(endMillisKey, -1);
		editor.putLong(durationKey, 0);
		
		editor.putString(activitiesKey, "");

		editor.commit();
	}
	/**
	 * Returns true when more than getContinueMillis() ms have passed since end_millis. A stored -1
	 * (a session not yet ended, or no value yet) makes the difference now + 1, which far exceeds
	 * the 60000 limit, so that case also counts as timed out.
	 */
	private  boolean isSessionTimedOut(Context context,SharedPreferences sharedPreferences, boolean isTerminate){
		Long endTime = sharedPreferences.getLong(endMillisKey, -1);
		if(endTime == -1){
			Logger.log("BelviniaAnalytics", "(END_MILLIS) "+endTime);
		}else{
			Logger.log("BelviniaAnalytics", "(END_MILLIS) "+formatTimestamp(endTime));
		}

		long currentTime = System.currentTimeMillis();
		Logger.log("BelviniaAnalytics", "(currentTimeMillis) "+formatTimestamp(currentTime));
		long continueMillis = getContinueMillis();
		Logger.log("BelviniaAnalytics", "(END_MILLIS - currentTimeMillis)="+((currentTime - endTime)/1000)
				+"s        (continueMillis)= "+continueMillis/1000+"s");
		return currentTime - endTime > continueMillis;
	}
	private  byte[] gzipCompress(byte[] b)
			throws IOException {

		// finish() writes the gzip trailer into bos before toByteArray is called, so the returned
		// bytes form a complete gzip stream. The later close calls only release the streams.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(bos);
		gzip.write(b, 0, b.length);
		gzip.finish();
		byte[] resultByteArray = bos.toByteArray();
		
		bos.flush();
		bos.close();
		gzip.close();		
		return resultByteArray;
	}
	private  String terminateFileName;
	private  String bodyFileName;
 /**
  * Counts one occurrence of a tag, with no label or data, and asks for immediate upload, so the
  * local event file is bypassed. Nothing happens when analytics are disabled.
  */
 public static void trackEvent(Context context,String eventTag){
	 if(getInstance().isEnabled()){
		 recordEvent(context, eventTag, null, null, 1,true);
	 }
		  
  }

	/**
	 * Validates the call, then hands all arguments to AnalyticsThread in mode 3. Calls with an
	 * empty app key, null context, null or empty tag, or acc of zero or less are dropped silently.
	 * Unlike trackEvent, it does not check isEnabled.
	 */
	public static void recordEvent(Context context, String tag, String label, String data, int acc,boolean immediate) {
		String appkey;
		try {
			appkey = DeviceInfo.getAppKey(context);
			if (appkey != null && appkey.length() != 0 && context != null
					&& tag != null && !tag.equals("") && acc > 0) {

				// 3: 保存事件
				new AnalyticsThread(context, tag, label, data, acc,3,immediate).start();
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
 
  /**
   * Describes the session being closed rather than the new one: when an id is stored, that id and
   * its saved launch date and time are used. Only when no id is stored does it fall back to the
   * new id and the current time. It also records the id in currentSessionId, and returns null when
   * the preferences are null.
   */
  private JSONObject buildLaunchObject(Context context,SharedPreferences sharedPreferences,String newSessionId) {
		JSONObject launchJsonObject = null;
		if (sharedPreferences != null) {
			String launchDate = null;
			String launchTime = null;

			String sessionIdString = sharedPreferences.getString(sessionIdKey,null);
			if (sessionIdString == null) {
				String dateTime=formatTimestamp(-1);
				launchDate = dateTime.split(" ")[0];
				launchTime = dateTime.split(" ")[1];
				sessionIdString=newSessionId;			
			} else {
				launchDate = sharedPreferences.getString(launchDateKey, null);
				launchTime = sharedPreferences.getString(launchTimeKey, null);
				
			}
			launchJsonObject = new JSONObject();

			try {
				launchJsonObject.put("type", launchKey);
				launchJsonObject.put("date", launchDate);
				launchJsonObject.put("time", launchTime);
				launchJsonObject.put("session_id", sessionIdString);
				currentSessionId=sessionIdString;
			} catch (JSONException e) {
				e.printStackTrace();
			}			
		}
		return launchJsonObject;
	}

	/**
	 * The limit is compared with the character length of the request text, not its byte count.
	 */
	public static void setMinSendSize(long minSize){
		AnalyticsReporter.minSendSize= minSize;
	}

 /**
  * Starts AnalyticsThread in mode 1, unless analytics are disabled or the context is null.
  */
 public static void sendStartupAsync(Context c) {
	 if(AnalyticsReporter.getInstance().isEnabled()==false){
		 return;
	 }
		try {
			if (c != null) {
				// 1: 启动
				new AnalyticsThread(c, 1).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * The order is required. The old session's terminate record is written first, so
	 * saveSessionPackage can pack it with the launch record. The pending list is sent next,
	 * including the new body file. Only then does startNewLaunch overwrite the old session state.
	 */
	private void startSession(Context context,SharedPreferences sharedPreferences) {
		buildTerminateObject( context,sharedPreferences);
		if(BelviniaConstants.device_id==null){
			BelviniaConstants.device_id=DeviceInfo.getDeviceId(context);
		}
		long newSessionLongvalue=System.currentTimeMillis();
		
	// The session id is the device id, an underscore and the current millis.
	String	newSessionIdString = BelviniaConstants.device_id+"_"+String.valueOf(newSessionLongvalue) ;
		JSONObject launchJsonObject =buildLaunchObject(context, sharedPreferences, newSessionIdString);
		saveSessionPackage(context, launchJsonObject);
			
		// Runs on the calling thread and can block on an HTTP upload through uploadJson.
		sendPendingList(context);
		
		startNewLaunch(context, sharedPreferences,newSessionIdString);
	}
	 /**
	  * Decides from end_millis whether to continue or replace the session. Continuing resets
	  * start_millis to now and end_millis to -1 and keeps the id, duration and activity list, so
	  * the next endSession adds a new interval to the running total.
	  */
	 void resumeOrStartSession(Context context) {
		SharedPreferences sharedPreferences = getStatePreferences(context);
		if (sharedPreferences != null) {

			boolean isNeedNewSession = isSessionTimedOut(context,sharedPreferences, false);
			if(isNeedNewSession){
				//开始新会话
				Logger.log("BelviniaAnalytics", "发送上次会话信息");
				startSession(context, sharedPreferences);
			}else {
				Logger.log("BelviniaAnalytics", "更新原会话");
				Long startTime =System.currentTimeMillis();
				Editor editor = sharedPreferences.edit();
				editor.putLong(startMillisKey, startTime);	
				editor.putLong(endMillisKey, -1);
				editor.commit();
			}
		}
	}


 /**
  * Sends the stored events on a new thread; once they are sent, EventUploadTask takes them out of
  * the event file (removeSentEvents).
  */
 void sendScheduledEvents(Context context) {

    eventFileName=context.getPackageName()+eventSuffix;
    JSONObject scheJsonObject =DeviceInfo.readJsonFile(context, eventFileName);
    JSONObject bodyJsonObject =new JSONObject();
    // Nothing is sent if the event file is missing or has no event array.
    if(scheJsonObject != null&&scheJsonObject.isNull(eventKey)==false){//非空时,直接发送
    	
    	try {
				bodyJsonObject.put(eventKey,scheJsonObject.getJSONArray(eventKey));
			
    	JSONObject sendObject = new JSONObject();				
				header=utils.buildHeader(context);	
				sendObject.put(headerKey, header);
				sendObject.put(bodyKey, bodyJsonObject);
			Logger.log("BelviniaAnalytics", "定时发送"+sendObject.toString());
			Thread uploadrunnable=new Thread(new EventUploadTask(this, sendObject, context));
			uploadrunnable.start();
    	} catch (JSONException e) {
			e.printStackTrace();
		}
     }

  }

 /**
  * Adds the time since start_millis to the running duration and appends an "[activity,seconds]"
  * entry. It then stores end_millis = now and start_millis = -1, so a second call without a resume
  * does nothing. All of this is committed only when BelviniaConstants.ACTIVITY_DURATION_OPEN is
  * true; otherwise no preference changes are made.
  */
 void endSession(Context context) {
		SharedPreferences sharedPreferences = getStatePreferences(context);
		if (sharedPreferences != null) {
			Long startTime = sharedPreferences.getLong(startMillisKey, -1);
			Logger.log("BelviniaAnalytics", "取出上次放入的开始时间"+formatTimestamp(startTime));
			if(startTime != -1){
				Long endTime = System.currentTimeMillis();
				Long duration = endTime - startTime;
				// A zero timestamp makes the difference meaningless, so a fixed 30000 ms (30 s) is
				// used instead.
				if(endTime==0|| startTime==0){
					Log.e("BelviniaAnalytics", "duration 异常大    current="+endTime+"     startTime="+startTime);
					duration=30000L;
					
				}
				
				Long durationLast = sharedPreferences.getLong(durationKey, 0);
				Editor editor = sharedPreferences.edit();
				if(BelviniaConstants.ACTIVITY_DURATION_OPEN){
					// The name comes from the context's class, so it is an activity name only when
					// an Activity is passed in. StringResolver maps that class name to the string
					// that is stored.
					String activityName = context.getClass().getName();	
					Logger.log("BelviniaAnalytics", "计算本次Acitviy的间隔："+activityName+" : "+(duration/1000) +"秒");
					activityName = StringResolver.getInstance(context).getString(activityName);
					String activityJsonString = sharedPreferences.getString(activitiesKey, "");
					// Entries are joined with ";": two calls lasting 12 s and 45 s give
					// "[Main,12];[Detail,45]". buildTerminateObject splits on the same separator.
					if(!"".equals(activityJsonString) ){
						activityJsonString += ";";
						activityJsonString += "[" + activityName + "," + duration / 1000 + "]";
						editor.remove(activitiesKey);
						editor.putString(activitiesKey, activityJsonString);
					}else{
						activityJsonString +=  "[" + activityName + "," + duration / 1000 + "]";
						editor.remove(activitiesKey);
						editor.putString(activitiesKey, activityJsonString);
					}
					
					editor.putLong(startMillisKey, -1);
					Logger.log("BelviniaAnalytics", "在开始时间里放入-1");
					editor.putLong(endMillisKey, endTime);
					Logger.log("BelviniaAnalytics", "在结束时间里放入当前时间"+formatTimestamp(endTime));
					// Duration is kept and summed in ms: a stored 12000 plus a new 45000 gives
					// 57000, which buildTerminateObject later divides by 1000.
					duration += durationLast;
					editor.putLong(durationKey, duration);
					Logger.log("BelviniaAnalytics", "放入间隔时间"+duration/1000+"s");
					
				
					
					editor.commit();
				}
			
			}
		}
	}
 /**
  * Merges the files named in the pending list into one request with launch, terminate, error and
  * event arrays, uploads it, and deletes the files that were sent. The list is then rewritten with
  * the files that remain. It returns early when there is no network. If the request is too small
  * or the upload fails, every file stays listed.
  */
 private  void sendPendingList(Context context){
	
	 JSONObject sendObject = new JSONObject();

	
	 if(!DeviceInfo.isNetworkAvailable(context)){
		 Logger.log("BelviniaAnalytics", "网络不可用,不进行文件发送");
		 return;
	 }
	 header=utils.buildHeader(context);
	 try {
		sendObject.put(headerKey, header);
		// A null name is rebuilt from packageName, the same way addToPendingList rebuilds it on
		// every write.
		if(pendingListFileName==null){
			pendingListFileName=BelviniaConstants.packageName+pendingListSuffix;
		}
	    String pendingList = DeviceInfo.readFile(context, pendingListFileName);
	    if(pendingList != null){
	    	
	    	Logger.log("BelviniaAnalytics", "本地未发送的文件列表 "+pendingList);
	    	// split drops trailing empty strings, so the ";" ending each appended name does not
	    	// produce an empty file name.
	    	String [] fileArray=pendingList.split(";");
	    	JSONObject temp =null;
	    	long eachlength=0;
             JSONArray launchvalue=new JSONArray();
             JSONArray terminatevalue=new JSONArray();
             JSONArray errorvalue=new JSONArray();
             JSONArray eventvalue=new JSONArray();
             long toalSize=0;
             toalSize =sendObject.toString().length();
            int count=0;
            boolean isWifiConnected = DeviceInfo.isWifiConnected(context);
	    	for(int i =0;i<fileArray.length;i++){
	    		// count holds the last index included, so after a break it points at the file that
	    		// crossed the limit.
	    		count=i;
	    		String fileName =fileArray[i];
                currentFileName=fileName;
	    		temp= DeviceInfo.readJsonFile(context, fileName);
               if(temp !=null){
           	    	Logger.log("BelviniaAnalytics", "此文件的内容是"+temp.toString());
	    		  // Each part is optional. A file without a launch, terminate, event or error key
	    		  // throws here, and only that part is skipped.
	    		  try {
					launchvalue.put(temp.getJSONObject(launchKey));
				} catch (JSONException e) {
				}
	    		  try {
					terminatevalue.put(temp.getJSONObject(terminateKey));
				} catch (JSONException e) {
				}
	    		  try {
					JSONArray fileEvents = temp.getJSONArray(eventKey);
					for(int j=0;j<fileEvents.length();j++){
						eventvalue.put(fileEvents.get(j));
					}
				} catch (JSONException e) {
				}
		    	  try {
		    		  errorvalue.put(temp.getJSONObject(errorKey));
		    	  } catch (JSONException e) {
				}
		    	  eachlength = temp.toString().length();
		    	  toalSize += eachlength;
	    	   // The limit applies only off Wi-Fi, and the file that crossed it is already merged.
	    	   // With a 500-character header and files of 8000, 9000 and 7000 characters, the
	    	   // total reaches 24500 > 20480 at the third file. count is then 2, all three go in
	    	   // this request, and later files wait.
	    	   if(!isWifiConnected && toalSize > getMaxSendSize()){
	    		   Logger.log("BelviniaAnalytics","***文件总大小大于10K,剩下的文件留着下次上传**"+toalSize+" > "+getMaxSendSize());
	    		 break;
	    	   }
               }
	     }
	    	   
              // launch and terminate are always present, possibly empty; error and event are added
              // only when non-empty.
              JSONObject bodyJsonObject =new JSONObject();
	    	  bodyJsonObject.put(launchKey,launchvalue );
		      bodyJsonObject.put(terminateKey , terminatevalue);
		      if(errorvalue != null&&errorvalue.length()!=0){
		    	  bodyJsonObject.put(errorKey , errorvalue);
		      }
		      if(eventvalue != null&&eventvalue.length()!=0){
		    	  bodyJsonObject.put(eventKey , eventvalue);
		      }
		      Logger.log("BelviniaAnalytics", "总launch的内容是"+launchvalue.toString());
		      Logger.log("BelviniaAnalytics", "总terminate的内容是"+terminatevalue.toString());
		      Logger.log("BelviniaAnalytics", "总error的内容是"+errorvalue.toString());
		      Logger.log("BelviniaAnalytics", "总event的内容是"+eventvalue.toString());
		    
		      sendObject.put(bodyKey,bodyJsonObject );		
		      int sendLength = sendObject.toString().length();
		      if(DeviceInfo.isNetworkAvailable(context)){
		    	  if(sendLength > getMinSendSize()){
		    		  Long start=System.currentTimeMillis();
					   	  // Files up to count are deleted only after a successful upload, and the
					   	  // rest are carried over. On failure, or when the request is too small,
					   	  // pendingList keeps the text as read, so the whole list is rewritten
					   	  // below.
					   	  if(uploadJson(sendObject.toString())){		      					   		
					   		pendingList="";
				          for(int i=0;i<fileArray.length;i++){
				        	  if(i <= count){
				        		  Logger.log("BelviniaAnalytics", "删除本地文件"+fileArray[i]);
				        		  // A listed file that could not be read is still deleted here
				        		  // when its index is at most count.
				        		  DeviceInfo.deleteFile(context, fileArray[i]);
				        	  }else{
				        		  pendingList += fileArray[i]+";";
				        		  Logger.log("BelviniaAnalytics", "由于超过总大小本次未发送出去的文件"+pendingList);
				        	  }
				        	 
				          }
				           // The elapsed request time in ms is saved through DeviceInfo.
				           DeviceInfo.saveRequestTime(context, System.currentTimeMillis()-start);
					   	  }else{
					   		  Logger.log("BelviniaAnalytics", "保存原列表"+pendingList);
					   		
					   	  }
			      }else{ 
					Logger.log("BelviniaAnalytics", "要发送的文件小于最小发送大小,");
				 
				}
			      
		      
		 }else{
			Logger.log("BelviniaAnalytics", "发送失败,*****网络不可用******");
			
		}
		      
		  // The list file is replaced rather than edited: it is deleted and, if any names remain,
		  // written again by an append into a fresh file.
		  context.deleteFile(pendingListFileName); 
		
		  
		  if(pendingList.length()>0){
		        Logger.log("BelviniaAnalytics", " count > 0."+"生成新的未发送列表"+pendingList);
		        addToPendingList(context, pendingList,Context.MODE_APPEND);
			}
	  }

	} catch (JSONException e) {
		e.printStackTrace();   
		 }		
 	}

  /**
   * Writes item to the pending list file with the given mode. Callers pass MODE_APPEND and end
   * each name with ";".
   */
  private  void addToPendingList(Context context,String item,int mode){
	  pendingListFileName=BelviniaConstants.packageName+pendingListSuffix;
	  Logger.log("BelviniaAnalytics","将文件名"+item+"添加到"+pendingListFileName+"中");
	 
	   DeviceInfo.writeFile(context, pendingListFileName, item,mode);
	
 }

	  /**
	   * Writes a terminate record for the stored session to the terminate file and returns it.
	   * With no stored session id it returns null and writes nothing. Duration goes out as whole
	   * seconds in a string, e.g. 57000 ms becomes "57"; a missing or non-positive value becomes
	   * "0".
	   */
	  private JSONObject buildTerminateObject(Context context,SharedPreferences sharedPreferences){
		  JSONObject dataJsonObject = null;
		    String sessionIdString =	sharedPreferences.getString(sessionIdKey,null);
		  	if(sessionIdString !=null){

				Long duration = sharedPreferences.getLong(durationKey, -1);
				if(duration <=0){
					Log.e("BelviniaAnalytics", "  从sharedPreferences 中取出 Durarion 失败.默认使用0. ");
					duration=0l;
				}
				String dateTime=formatTimestamp(-1);
				String dateString = dateTime.split(" ")[0];
				String timeString = dateTime.split(" ")[1];
				dataJsonObject = new JSONObject();
				try {
					dataJsonObject.put(typeKey, terminateKey);
					dataJsonObject.put(sessionIdKey, sessionIdString);
					dataJsonObject.put(dateKey,dateString );
					dataJsonObject.put(timeKey, timeString);
					dataJsonObject.put(durationKey, String.valueOf(duration/1000));
                    dataJsonObject.put(activitiesKey, "");
					// When activity tracking is on, the "" placeholder is replaced by an array
					// built by parsing each "[name,seconds]" entry from the preferences as a
					// JSONArray.
					if (BelviniaConstants.ACTIVITY_DURATION_OPEN) {//记录activity时,发送的包括activites
						String activityJsonString = sharedPreferences
								.getString(activitiesKey, "");
						String[] activityStrings = activityJsonString
								.split(";");
						JSONArray activitiesArray = new JSONArray();
						for (int i = 0; i < activityStrings.length; i++) {
							String activityItem = activityStrings[i];
							if (!activityItem.equals("")) {
								// A JSONException from this parse is caught below, and the partly
								// filled record is still written to the file.
								JSONArray jsonArray = new JSONArray(activityItem);
								activitiesArray.put(jsonArray);
							}
						}
						
						dataJsonObject.put(activitiesKey, activitiesArray);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				terminateFileName = context.getPackageName()+terminateSuffix;
				
				DeviceInfo.writeJsonFile(context, terminateFileName, dataJsonObject);
			
		  	}
		  	
		  	
			return dataJsonObject;
		}
	  /**
	   * Stores the filtered logcat text, with the current date and time, in the error preferences,
	   * overwriting any earlier text. saveSessionPackage later turns it into an error record.
	   * Empty text leaves the preferences untouched.
	   */
	  void saveErrorLog(Context context) {

			String errors = readLogcatErrors( context);
			if(!"".equals(errors)){	
				String timeStamp = formatTimestamp(-1);
				String dateString = timeStamp.split(" ")[0];
				String timeString = timeStamp.split(" ")[1];
			
				SharedPreferences errorPreferences = getErrorPreferences(context);
				Editor editor = errorPreferences.edit();
				editor.putString(dateKey, dateString);
				editor.putString(timeKey, timeString);
				editor.putString(contextKey, errors);

				editor.commit();
			}

		}
	  private  SharedPreferences getErrorPreferences(Context context ){
		  String pkgName = context.getPackageName();
		  SharedPreferences errorPreferences = context.getSharedPreferences(pkgName+"_error", Context.MODE_PRIVATE);
		  return errorPreferences;
	  }

	  private  String currentTimeMillisString() {
		    return "" + System.currentTimeMillis();
		  }

	

		/**
		 * Runs logcat as a child process and returns its output only if it looks like a crash of
		 * this app. Some line must contain "exception" in any case and some line must contain the
		 * package name; otherwise the result is an empty string. A failure while running or
		 * reading returns "" at once. Otherwise the main buffer is cleared afterwards, so the same
		 * lines are not read again.
		 */
		private   String readLogcatErrors(Context context) {
			String fullPackageName = context.getPackageName();
			StringBuilder retval = new StringBuilder();
			boolean hasError = false;
			boolean hasThisModule = false;
			try {
				ArrayList<String> arrayList = new ArrayList<String>();
				arrayList.add("logcat");
			
				// -d dumps the current buffer and exits, so readLine reaches end of stream. -v
				// long sets the output format. -s silences other tags, while the AndroidRuntime:E
				// and tag:W specs let those tags through at error and warning level.
				arrayList.add("-d");
				arrayList.add("-v");
				arrayList.add("long");
				arrayList.add("-s");
				arrayList.add("AndroidRuntime:E");
				
				String tagName;
				for(int i=monitorTags.size()-1;i>=0;i--){
					
					tagName=(String)monitorTags.get(i);
					if(tagName!=null){
						arrayList.add("-s");
						arrayList.add(tagName+":W");
						
						Log.w("    monitorTag  ", tagName);

					}
				}
				
				arrayList.add("-p");
				arrayList.add(fullPackageName);

				String[] allArgs = new String[arrayList.size()];
				arrayList.toArray(allArgs);

				Process proc = Runtime.getRuntime().exec(allArgs);
				BufferedReader reader = new BufferedReader(new InputStreamReader(proc.getInputStream()), 1024);

				try {
				String line = reader.readLine();
				while(line != null){
					// Lines containing "thread attach failed" are left out of the text, but are
					// still checked for the two markers.
					if(line.indexOf("thread attach failed") < 0){
						retval.append(line).append('\n');
					}

					if( !hasError ){
						if( line.toLowerCase().indexOf("exception") >= 0 )
							hasError = true;
					}

					if( !hasThisModule){
						if( line.indexOf(fullPackageName) >= 0 )
							hasThisModule = true;
					}

					line = reader.readLine();
				}
				} finally {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					proc.destroy();
				}

				// Both markers are needed: a trace that mentions an exception but never names this
				// package yields "".
				if(retval.length() <= 0 || hasError == false || hasThisModule == false )
					retval.setLength(0);

			}catch (Exception e ) {
				e.printStackTrace();
				return "";
			}
			


			try {
				Process clearProcess = Runtime.getRuntime().exec("logcat -c main");
				clearProcess.waitFor();
				clearProcess.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return retval.toString();
		}


		/**
		 * Putting null under the context key removes it, so buildErrorObject returns null until
		 * saveErrorLog stores new text. The date and time entries are left as they are.
		 */
		private  void clearErrorContext(Context context) {

			SharedPreferences errorPreferences = getInstance().getErrorPreferences(context);
			if(errorPreferences != null){
				Editor editor = errorPreferences.edit();
				editor.putString(contextKey, null);
				editor.commit();
			}

		}

	 
		/**
		 * Returns an error record built from the stored text, date and time, or null when no text
		 * is stored. The type field lets saveSessionPackage file it under "error".
		 */
		public JSONObject buildErrorObject(Context context, SharedPreferences errorPreferences) {
			JSONObject dataJsonObject = null;
			String errorContext = errorPreferences.getString(contextKey, null);
			if(errorContext != null){
				dataJsonObject = new JSONObject();

				try {
					
					dataJsonObject.put(typeKey, errorKey);
					dataJsonObject.put(dateKey, errorPreferences.getString(dateKey, null));
					dataJsonObject.put(timeKey, errorPreferences.getString(timeKey, null));
					dataJsonObject.put(contextKey, errorContext);
				} catch (JSONException e) {
					e.printStackTrace();  
				}
			}

			return dataJsonObject;
		}
	public static boolean isPrintOnly() {
		return printOnly;
	}
  /**
   * -1 means now; any other value is read as epoch millis. The device's default time zone is used,
   * so 0 formats as "1970-01-01 00:00:00" in UTC.
   */
  private String formatTimestamp(long when) {
	String pattern="yyyy-MM-dd HH:mm:ss";
	

	SimpleDateFormat sdf = new SimpleDateFormat(pattern);

	Date date=null;
	if(when == -1){
		 date=new Date();
	}else{
		 date=new Date(when);
	}
		
		return sdf.format(date);
	}
	/**
	 * Posts content to AppConfig.uploadUrl as a multipart part named "content" (file name "sb"),
	 * UTF-8 encoded and gzipped when enabled. Returns true only for status 200 with a response
	 * entity; any exception gives false. Being synchronized on the shared instance, uploads from
	 * several threads run one at a time.
	 */
	public synchronized boolean uploadJson(String content) {
		boolean result=true;
		Logger.log("BelviniaAnalytics", "发送内容是"+content.toString());
		if (AnalyticsReporter.isPrintOnly()) {
			Logger.log("BelviniaAnalytics", "只打印日志,不上传统计信息");
			return true;
		}
		HttpClient httpclient = null;

		
 try {
		
		httpclient = new DefaultHttpClient();
		// 指定 HttpPost 对象采用POST方法发送请求
		HttpPost httppost = new HttpPost(AppConfig.uploadUrl);
		// uploadUrl：请求URl
		 
		MultipartEntity entity=	new MultipartEntity();		
		byte[] datas=null;
		
		datas= content.getBytes("UTF8");
		
	
		if(gzipEnabled){
			httppost.setHeader("Content-Encoding", "gzip");
			datas= gzipCompress(datas);
		}
		ByteArrayBody body=new ByteArrayBody(datas, "sb");
		entity.addPart("content", body);
		httppost.setEntity(entity);
	 HttpResponse response =	httpclient.execute(httppost);	
	
	//判断是拿到响应   
	  int stateCode =response.getStatusLine().getStatusCode();
		if(HttpStatus.SC_OK==stateCode){
			HttpEntity entity2 = response.getEntity();
		    if (entity2 != null) {   
			
			Logger.log("BelviniaAnalytics","发送成功");
		    } else {
		    	result=false;
	        }	
	  } else{

		  Logger.log("BelviniaAnalytics", "发送失败,code不为200,实际值为"+response.getStatusLine().getStatusCode()+" :"+response.getStatusLine().getReasonPhrase());		 
		 result=false;
		}
 	} catch (Exception e) {
		result =false;
		Logger.log("BelviniaAnalytics", "发送失败," + e.toString());
 	} finally {
		// A new client is created on every call, and its connections are released here whether the
		// call succeeded or not.
		if (httpclient != null) {
			httpclient.getConnectionManager().shutdown();
		}
	}
	return result;
}

	/**
	 * Private preferences named "<package>_state" hold the session id, launch date and time, start
	 * and end millis, duration, activities and app key.
	 */
	SharedPreferences getStatePreferences(Context c) {
		String pkgName = c.getPackageName();
		SharedPreferences  sharedPreferences = c.getSharedPreferences(pkgName+ "_state", Context.MODE_PRIVATE);
		return sharedPreferences;
	}
  static  AnalyticsReporter getInstance() {
		return instance;
	}
 

public  long getContinueMillis() {
	return continueMillis;
}
/**
 * Deletes the terminate and event files once saveSessionPackage has packed them.
 * Context.deleteFile returns false for a missing file rather than throwing.
 */
public void clearTempFiles(Context c){
	String pkgname=c.getPackageName();
	terminateFileName=pkgname+terminateSuffix;
	eventFileName=pkgname+eventSuffix;		

	try {				
		c.deleteFile(terminateFileName);
		c.deleteFile(eventFileName);
	} catch (Exception e) {
		e.printStackTrace();
	}		
  }
  String eventFileName;
static boolean isLogEnabled() {
	return BelviniaConstants.isGetGps;
}
private boolean isEnabled() {
	return BelviniaConstants.BelviniaStatisEnable;	
}
 
public long getMaxSendSize() {
	return AnalyticsReporter.maxSendSize;
}
public long getMinSendSize(){
	 return AnalyticsReporter.minSendSize;
		}

/**
 * Stores the flag, then sets or cancels the repeating alarm. Calling it again with true is how a
 * new interval takes effect.
 */
public static void setAutoSendEnabled(Context context,boolean enable) {
	if(enable){	
		autoSendEnabled=true;
	}else{
		autoSendEnabled=false;
	}
	
	
	getInstance().scheduleAutoSend(context,enable);
	
}
public static boolean isAutoSendEnabled() {
	return autoSendEnabled;
}
public static void setDefaultAppKey(String value) {
	defaultAppKey = value;
	
}
public static void setActivityTrackingEnabled(boolean enabled) {	
	StringResolver.setEnabled(enabled);	
}
/**
 * Starts AnalyticsThread in mode 2, unless analytics are disabled or ctx is null.
 */
public static void sendShutdownAsync(Context ctx) {
	 if(AnalyticsReporter.getInstance().isEnabled()==false){
		 return;
	 }
		try {
			if (ctx != null) {
				// 2: 退出
				new AnalyticsThread(ctx, 2).start();
			}
		} catch (Exception e) {
				e.printStackTrace();
		}
	}
/**
 * Builds the same broadcast PendingIntent for AutoSendEnableReceiver each time (request code 0,
 * fixed action), so cancel matches the one set earlier and FLAG_UPDATE_CURRENT reuses it. The
 * alarm is inexact and uses ELAPSED_REALTIME, which does not wake the device. The first firing
 * comes one interval from now, 30 minutes by default.
 */
private  void scheduleAutoSend(Context context ,boolean enable ){
	Logger.log("BelviniaAnalytics","调用自动发送");
	 AlarmManager am= (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	 Intent autosentIntent =new Intent(context,AutoSendEnableReceiver.class);
	 autosentIntent.setAction("com.belvinia.gozapanalytics.action.checkAuto");
	 PendingIntent autoSendIntent = PendingIntent.getBroadcast(context, 0, autosentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	  if(enable){
		   long sendTime=SystemClock.elapsedRealtime()+autoSendInterval;
		   Logger.log("BelviniaAnalytics", "打开自动发送：间隔时间 "+autoSendInterval);
	  
		   am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, sendTime, autoSendInterval, autoSendIntent);
	}else{
		 Logger.log("BelviniaAnalytics", "关闭自动发送");
		am.cancel(autoSendIntent);
	}
 }
/**
 * Either uploads one event at once or merges it into the event file. The immediate path calls
 * uploadJson on the current thread, ignores its result and keeps no local copy, so a failed upload
 * loses that event. Nothing happens if the state preferences are null.
 */
public void storeOrSendEvent(Context context, String tag, String label, String data, int acc,boolean immediate){
	SharedPreferences sharedPreferences=null;
	  JSONObject detail = new JSONObject();
	  sharedPreferences=getStatePreferences(context);	 
	  if(sharedPreferences != null){
     	try {
					
     		 JSONObject dataJsonObject=	buildEventObject( context,sharedPreferences, tag,label,data,acc,immediate);					
			 if(immediate){//立即发送		 
			 	JSONArray scheauleArray=new JSONArray();
			 	scheauleArray.put(dataJsonObject);
			 	detail.put(eventKey,scheauleArray);
			 	JSONObject sendObject = new JSONObject();
			 	header=utils.buildHeader(context);	 	
			 	sendObject.put(headerKey, header);
			 	sendObject.put(bodyKey, detail);
			 	Logger.log("BelviniaAnalytics", "立即发送"+sendObject.toString());
			 	uploadJson(sendObject.toString());
			 }else{
				 if(dataJsonObject !=null){					 
					eventFileName=context.getPackageName()+eventSuffix;
					 JSONObject scheJsonObject =DeviceInfo.readJsonFile( context,eventFileName);
 					 // The key is the "type" value set by buildEventObject, i.e. "event". Removing
 					 // it keeps the type out of the stored entry.
 					 String key= dataJsonObject.getString(typeKey); 
 		  					dataJsonObject.remove(typeKey);
 		  					JSONArray arrrayOfEvents=null;
 		  					if(scheJsonObject !=null){
								if (scheJsonObject.isNull(key)) {// 存的Json中是空的				
									arrrayOfEvents = new JSONArray();
									arrrayOfEvents.put(dataJsonObject);
								} else {
								   arrrayOfEvents = scheJsonObject.getJSONArray(key);
								   arrrayOfEvents =mergeEvent(dataJsonObject, arrrayOfEvents);
								}	
 		  					}else {
							    arrrayOfEvents = new JSONArray();
							    arrrayOfEvents.put(dataJsonObject);
 		  					}	
 		  					// detail holds only the event key, so this write replaces the whole
 		  					// contents of the file.
 		  					detail.put(key, arrrayOfEvents);
 		  					DeviceInfo.writeJsonFile(context, eventFileName, detail);
 		  					
 	
 					
			 }
			 }
			
		} catch (JSONException e ) {
					e.printStackTrace();
		}

	  }
	


   }
}
