/*
 * Static helpers for phone data and app state: they normalise numbers, record when the user closed
 * the app, check whether the push service runs, decide whether an address is the user's own, and
 * count, read or write SMS, call log and contact data through content providers. Close time lives
 * in LaBiSettings under PF_USER_CLOSE_TIME, where 0 means unset. The contact map is keyed by the
 * min-match form from toMinMatchNumber, so lookups must normalise a number the same way.
 */
package com.belvinia.labi.android.utility;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.ui.LaBiApp;
import com.belvinia.labi.android.utility.iq.BaseRequest;

import java.util.HashMap;

public class PhoneDataUtils {
	
	/**
	 * Removes every + and - from the address, e.g. "+1-555-0100" becomes "15550100"; address must
	 * not be null. The second replace works on result, so both removals apply.
	 */
	public static String stripPlusAndDash(String address)
	{
		String result = address;

		if(address.contains("+"))
			result = address.replace("+", "");
		
		if(address.contains("-"))
			result = result.replace("-", "");

		return result;
	}


	public static void markUserClosed()
	{
		// elapsedRealtime counts milliseconds since boot, so the stored value is only comparable
		// with readings taken before the next reboot.
		long closeTime = SystemClock.elapsedRealtime();
		LaBiSettings.putLong("PF_USER_CLOSE_TIME", closeTime);
	}

	public static void clearUserClosed()
	{
		LaBiSettings.putLong("PF_USER_CLOSE_TIME", 0L);
	}
	
	public static boolean isLaBiServiceRunning(Context int_context){
        return isServiceRunning(int_context, LaBiService.class.getName());
    }

    /**
     * Scans every running service that ActivityManager reports and matches by full class name.
     */
    private static boolean isServiceRunning(Context int_context, String int_className){
        ActivityManager manager = (ActivityManager) int_context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (service.service.getClassName().equals(int_className)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * With an @ after the first character, the part before it must equal the stored username, e.g.
     * "alice@host" checks "alice". With no @, or an @ at index 0, the address counts as own when
     * it ends with corp.example. Null gives false.
     */
    public static boolean isOwnAddress(String address)
    {
    	boolean isOwnAddress = false;
    	
    	if(address != null) {
    		int index = address.indexOf("@");
    		
    		if(index > 0) {
    			String name = address.substring(0, index);
    			if(name != null && name.equals(LaBiSettings.getUsername()))
    				isOwnAddress = true;
    		} else {
    			isOwnAddress = address.endsWith("corp.example");
    		}
    	}
    	
    	return isOwnAddress;
    }
    
    /**
     * True only when the request has a sender and that sender passes isOwnAddress.
     */
    public static boolean isSelfContact(BaseRequest request)
    {
    	boolean isContact = false;
    	
    	if(request != null && request.getFrom() != null) {
    		
    		isContact = isOwnAddress(request.getFrom());
    	}
    	
    	return isContact;
    }
    
    public static String toMinMatchNumber(String number)
    {
    	// Strips + and - before reducing the number to its caller-ID min-match form, so numbers
    	// written with or without them produce the same key.
    	return PhoneNumberUtils.toCallerIDMinMatch(PhoneDataUtils.stripPlusAndDash(number));
    }
    
    public static boolean isUserCloseTimeUnset()
    {
    	long userCloseTime = LaBiSettings.getLong("PF_USER_CLOSE_TIME");
    	return 0 == userCloseTime;
    }
    
	public static int countSms(Context context)
	{
        int smsCounter = 0;
        ContentResolver cr = context.getContentResolver();
        Uri uri = Uri.parse("content://sms/");
        // Only _id is fetched because only the row count is needed; a null cursor or an empty
        // result gives 0.
        Cursor cur = cr.query(uri, new String[]{"_id"}, null, null, null);
        if(null != cur)
        {
        	if (cur.moveToFirst()) {
            	smsCounter = cur.getCount();
            }
        	
        	cur.close();
        }
        
        return smsCounter;
	}

	public static int countCallLogs(Context context)
	{
		int callLogsCounter = 0;
		
		Cursor cur = context.getContentResolver().query(
				CallLog.Calls.CONTENT_URI, new String[]{"_id"}, null, null, null);
		if(null != cur){
	        if(cur.moveToFirst()){
	        	callLogsCounter = cur.getCount();
	        } 
	        
	        cur.close();
		}

		return callLogsCounter;
	}
	
	/**
	 * add call log
	 * 
	 */
	public static long insertCallLog(Context context, String address, String type, String name, long duration,long time) {
		// Stays -1 when context is null or the insert throws; the failure is only logged.
		long id = -1;
		ContentValues values = new ContentValues();
		values.put(CallLog.Calls.TYPE, type);
		values.put(CallLog.Calls.NUMBER, address);
		values.put(CallLog.Calls.CACHED_NAME, name);
		values.put(CallLog.Calls.DATE, Long.valueOf(time));
		values.put(CallLog.Calls.DURATION, Long.valueOf(duration));
		try {
			if (context != null) {
				Uri callLogUri = context.getContentResolver().insert(
						CallLog.Calls.CONTENT_URI, values);
				id = ContentUris.parseId(callLogUri);
			}
		} catch (Exception e) {
			LogUtils.logInfo("createCallLog", "create calllog failed: "
					+ e.toString());
		}
		return id;
	}
	
	/**
	 * Returns null, not an empty map, when the query fails or finds no phone rows, because the map
	 * is created on the first number read. Numbers that reduce to the same min-match key keep the
	 * name from the last row seen.
	 */
	public static HashMap getAddressNameMap() {
		HashMap<String, String> addressNameMap = null;
		// The selection limits Data rows to phone-number entries, so column 0 of each row is a
		// number and column 1 is the contact's display name.
		Cursor cursor = LaBiApp.getInstance().getContentResolver()
				.query(
						ContactsContract.Data.CONTENT_URI,
						new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER,
								ContactsContract.Contacts.DISPLAY_NAME },
								ContactsContract.Data.MIMETYPE + "='"
								+ ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'",
								null, null);
		if (cursor == null) {
			LogUtils.logInfo("LaBiService", "initAddrNameMap init failed");
		} else {

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String address = cursor.getString(0);
				String displayName = cursor.getString(1);
				if (address != null) {
					String minMatchAddress = PhoneDataUtils.toMinMatchNumber(address);
					if (addressNameMap == null) {
						addressNameMap = new HashMap<String, String>();
					}
					addressNameMap.put(minMatchAddress, displayName);
				}
				cursor.moveToNext();
			}
			cursor.close();
		}
		return addressNameMap;
	}
    
	/**
	 * add sms
	 * 
	 */
	public static long insertSms(Context context, String address, String type,
			String body, String read) {
		long id = -1;
		ContentValues values = new ContentValues();
		values.put("address", address);
		values.put("type", type);
		values.put("body", body);
		values.put("read", read);
		try {
			if (context != null) {
				Uri uri = null;
				// Type "1", "2" and "3" select inbox, sent and draft; any other type inserts
				// nothing and -1 is returned.
				if ("1".equals(type)) {
					uri = Uri.parse("content://sms/inbox");
				} else if ("2".equals(type)) {
					uri = Uri.parse("content://sms/sent");
				} else if ("3".equals(type)) {
					uri = Uri.parse("content://sms/draft");
				}

				if (uri != null) {
					Uri smsUri = context.getContentResolver().insert(uri,
							values);
					id = ContentUris.parseId(smsUri);
				}
			}
		} catch (Exception e) {
			LogUtils.logInfo("createSMS", "create sms failed: " + e.toString());
		}

		return id;
	}

	/**
	 * add sms
	 * 
	 */
	public static long insertSmsWithDate(Context context, String address,
			String type, String body, String read, long time) {
		// Works like insertSms with an explicit date added, but returns 0 rather than -1 when
		// nothing is inserted.
		long id = 0;
		ContentValues values = new ContentValues();
		values.put("address", address);
		values.put("type", type);
		values.put("body", body);
		values.put("read", read);
		values.put("date", Long.valueOf(time));

		try {
			if (context != null) {
				Uri uri = null;
				if ("1".equals(type)) {
					uri = Uri.parse("content://sms/inbox");
				} else if ("2".equals(type)) {
					uri = Uri.parse("content://sms/sent");
				} else if ("3".equals(type)) {
					uri = Uri.parse("content://sms/draft");
				}

				if (uri != null) {
					Uri smsUri = context.getContentResolver().insert(uri,
							values);
					id = ContentUris.parseId(smsUri);
				}
			}
		} catch (Exception e) {
			LogUtils.logInfo("createSMS", "create sms failed: " + e.toString());
		}

		return id;
	}
	
	public static void markSmsAsRead(Context context, String id) {
		// 设置系统sms为已读
		ContentValues values = new ContentValues();
		values.put("read", "1");

		try {
			if (context != null) {
				// The id is matched in both the sent and inbox folders, so whichever folder holds
				// that row is marked read; the other update matches nothing.
				context.getContentResolver().update(
						Uri.parse("content://sms/sent"), values, "_id = ?",
						new String[] { id });
				context.getContentResolver().update(
						Uri.parse("content://sms/inbox"), values,
						"_id = ?", new String[] { id });
			}
		} catch (Exception e) {
			LogUtils.logInfo("setSMSAsRead", "set sms as read failed: "
					+ e.toString());
		}
	}
}
