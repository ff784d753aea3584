/*
 * Stores settings, sync timestamps and account values as typed entries in one private
 * SharedPreferences file, through static methods with no instance state. Four put helpers and five
 * get helpers, plus clearAll, do all file access; every named accessor binds a fixed key string to
 * one of them. Reads fall back to defaults on absent keys: 0 for numbers, null for strings, and
 * false or true for booleans depending on the helper used. A few accessors add logic:
 * getNotifyPeriod and getControlPhone write a seed value while reading, the bind phone key
 * includes the current username, and clearAll empties the whole file.
 */
package com.belvinia.labi.android.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.belvinia.labi.android.ui.LaBiApp;

/**
 * 负责数据同步等配置数据
 * 
 */
public class LaBiSettings {

	/**
	 * All keys share this one private preferences file. Renaming any key string orphans the values
	 * already stored under it.
	 */
	private static final String SHARED_PREFERENCES_NAME = "Labi_settings";

	/**
	 * commit writes synchronously, so the value is on disk when the call returns, at the cost of
	 * blocking the calling thread. Every put below behaves this way.
	 */
	public static void putInt(String key, int _value) {
		// Each call looks the file up again from the application context; Android returns the same
		// in-memory instance for a given name within one process, so repeated lookups do not
		// reload the file from disk.
		Editor edit = LaBiApp.getInstance().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
		edit.putInt(key, _value);
		// Each put opens its own editor and commits alone, so writing several keys takes several
		// disk writes, and another thread can see some of them done and others not yet.
		edit.commit();
	}

	/**
	 * A key written here must be read with getLong; getInt on it fails the int cast, fails again
	 * reading it as a String, and returns 0.
	 */
	public static void putLong(String key, long _value) {
		Editor edit = LaBiApp.getInstance().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
		edit.putLong(key, _value);
		edit.commit();
	}

	public static void putString(String key, String _value) {
		Editor edit = LaBiApp.getInstance().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
		// A null value removes the key rather than storing anything, so getString afterwards
		// returns null just as for a key never written.
		edit.putString(key, _value);
		edit.commit();
	}

	public static void putBoolean(String key, boolean _value) {
		Editor edit = LaBiApp.getInstance().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
		// Once a boolean is stored, the default of getBoolean or getBooleanDefaultTrue no longer
		// matters for that key; only an absent key takes the default.
		edit.putBoolean(key, _value);
		edit.commit();
	}

	/* 兼容以字符串保存的数值 */
	public static long getLong(String key) {
		SharedPreferences pref = LaBiApp.getInstance().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Stays 0 when both reads fail.
		long value = 0;
		try {
			// getLong throws ClassCastException when the key holds a String, and the fallback then
			// parses that string. A missing key and an unparsable string both give 0, the same as
			// a stored 0.
			value = pref.getLong(key, 0);
		} catch (Exception e) {
			try {
				// Example: a key holding the String "1500" makes getLong throw, getString return
				// "1500" and parseLong give 1500; "abc" throws NumberFormatException, which is
				// caught below, so 0 is returned. A key holding a boolean fails both casts and
				// also gives 0.
				String v = pref.getString(key, null);
				if(v != null) value = Long.parseLong(v);
			} catch (Exception e2) {
			}
		}
		return value;
	}

	public static String getString(String key) {
		SharedPreferences pref = LaBiApp.getInstance().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Returns null, not an empty string, when the key was never written.
		String string = pref.getString(key, null);
		return string;
	}

	public static boolean getBoolean(String key) {
		SharedPreferences pref = LaBiApp.getInstance().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		// A missing key reads as false. Keys that should start enabled go through
		// getBooleanDefaultTrue instead.
		boolean bln = pref.getBoolean(key, false);
		return bln;
	}

	public static boolean getBooleanDefaultTrue(String key) {
		SharedPreferences pref = LaBiApp.getInstance().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		// A missing key reads as true.
		boolean bln = pref.getBoolean(key, true);
		return bln;
	}

	/* 兼容以字符串保存的数值 */
	public static int getInt(String key) {
		SharedPreferences pref = LaBiApp.getInstance().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Starts at 0 so every failing path returns 0.
		int value = 0;
		try {
			// The same fallback as getLong: a String-stored number is parsed, and missing or
			// unparsable values give 0.
			value = pref.getInt(key, 0);
		} catch (Exception e) {
			try {
				// A String that fits a long but not an int, such as "3000000000", throws
				// NumberFormatException and gives 0. A key written by putLong also reads 0 here,
				// since neither the int cast nor the String cast fits a Long.
				String v = pref.getString(key, null);
				if(v != null) value = Integer.parseInt(v);
			} catch (Exception e2) {
			}
		}
		return value;
	}

	/* 同步记录时刻 */
	public static void setTmCnt(long _value) {
		// The time keys below are plain longs, and one never written reads as 0.
		putLong("tmcnt", _value);
	}

	public static long getTmCnt() {
		// Reads what setTmCnt stored under tmcnt; the Tm keys share nothing with the Time keys
		// further down, so each pair changes only through its own setter.
		return getLong("tmcnt");
	}

	public static void setTmCntGrp(long _value) {
		// tmcntgrp and tmcntgm are separate keys from tmcnt; updating one leaves the others
		// untouched.
		putLong("tmcntgrp", _value);
	}

	public static long getTmCntGrp() {
		return getLong("tmcntgrp");
	}

	public static void setTmCntGm(long _value) {
		putLong("tmcntgm", _value);
	}

	public static long getTmCntGm() {
		return getLong("tmcntgm");
	}

	public static void setTmSms(long _value) {
		putLong("tmsms", _value);
	}

	public static long getTmSms() {
		return getLong("tmsms");
	}

	public static void setTmMms(long _value) {
		putLong("tmmms", _value);
	}

	public static long getTmMms() {
		return getLong("tmmms");
	}

	public static void setTmCrc(long _value) {
		putLong("tmcrc", _value);
	}

	public static long getTmCrc() {
		return getLong("tmcrc");
	}

	public static void setTmCal(long _value) {
		putLong("tmcal", _value);
	}

	public static long getTmCal() {
		return getLong("tmcal");
	}

	public static void setTmPic(long _value) {
		putLong("tmpic", _value);
	}

	public static long getTmPic() {
		return getLong("tmpic");
	}

	public static void setTmPush(long _value) {
		putLong("tmpush", _value);
	}

	public static void setContactTime(long _value) {
		// contacttime is its own key, separate from tmcnt; writing one does not change what the
		// other getter returns.
		putLong("contacttime", _value);
	}

	public static long getContactTime() {
		return getLong("contacttime");
	}

	public static void setSmsTime(long _value) {
		putLong("smstime", _value);
	}

	public static long getSmsTime() {
		return getLong("smstime");
	}

	public static void setMmsTime(long _value) {
		putLong("mmstime", _value);
	}

	public static long getMmsTime() {
		return getLong("mmstime");
	}

	public static void setCallTime(long _value) {
		putLong("calltime", _value);
	}

	public static long getCallTime() {
		return getLong("calltime");
	}

	public static void setCalendarTime(long _value) {
		putLong("calendartime", _value);
	}

	public static long getCalendarTime() {
		return getLong("calendartime");
	}

	public static void setPicTime(long _value) {
		putLong("pictime", _value);
	}

	public static long getPicTime() {
		return getLong("pictime");
	}

	/* 当前开关 */
	public static void setCntStatus(String _value) {
		// The status values are free-form strings; nothing here checks their content, and each
		// getter returns null until its setter has run once.
		putString("cntstatus", _value);
	}

	public static String getCntStatus() {
		return getString("cntstatus");
	}

	public static void setSmsStatus(String _value) {
		putString("smsstatus", _value);
	}

	public static String getSmsStatus() {
		return getString("smsstatus");
	}

	public static void setMmsStatus(String _value) {
		putString("mmsstatus", _value);
	}

	public static void setCrcStatus(String _value) {
		putString("crcstatus", _value);
	}

	public static String getCrcStatus() {
		return getString("crcstatus");
	}

	public static void setCalStatus(String _value) {
		putString("calstatus", _value);
	}

	public static String getCalStatus() {
		return getString("calstatus");
	}

	public static void setPicStatus(String _value) {
		putString("picstatus", _value);
	}

	public static String getPicStatus() {
		return getString("picstatus");
	}

	public static void setPushTextTips(boolean value) {
		// A missing pushtexttips key reads as false through getBoolean.
		putBoolean("pushtexttips", value);
	}

	public static boolean isPushTextTips() {
		return getBoolean("pushtexttips");
	}

	public static void setCloseTime(String _value) {
		// Stored as a string exactly as given; no time format is parsed or checked here, so
		// writers and readers must agree on one.
		putString("closetime", _value);
	}

	public static String getCloseTime() {
		return getString("closetime");
	}

	public static void setOpenTime(String _value) {
		putString("opentime", _value);
	}

	public static String getOpenTime() {
		return getString("opentime");
	}

	public static void setResource(String value) {
		putString("resource", value);
	}

	public static String getResource() {
		return getString("resource");
	}

	/* 服务器版本记录时刻 */
	public static void setCntLastSvr(long _value) {
		// The LastSvr values are longs under their own keys, apart from the Tm keys and the
		// LastCli keys; a key never written reads as 0.
		putLong("cntlastsvr", _value);
	}

	public static long getCntLastSvr() {
		return getLong("cntlastsvr");
	}

	public static void setCntGmLastSvr(long _value) {
		putLong("cntgmlastsvr", _value);
	}

	public static long getCntGmLastSvr() {
		return getLong("cntgmlastsvr");
	}

	public static void setCntGrpLastSvr(long _value) {
		putLong("cntgrplastsvr", _value);
	}

	public static long getCntGrpLastSvr() {
		return getLong("cntgrplastsvr");
	}

	public static void setSmsLastSvr(long _value) {
		putLong("smslastsvr", _value);
	}

	public static long getSmsLastSvr() {
		return getLong("smslastsvr");
	}

	public static void setMmsLastSvr(long _value) {
		putLong("mmslastsvr", _value);
	}

	public static long getMmsLastSvr() {
		return getLong("mmslastsvr");
	}

	public static void setCrcLastSvr(long _value) {
		putLong("crclastsvr", _value);
	}

	public static long getCrcLastSvr() {
		return getLong("crclastsvr");
	}

	public static void setCallLastSvr(long _value) {
		// The key is spelled "callastsvr"; changing the spelling loses stored values.
		putLong("callastsvr", _value);
	}

	public static long getCallLastSvr() {
		return getLong("callastsvr");
	}

	public static void setPicLastSvr(long _value) {
		putLong("piclastsvr", _value);
	}

	public static long getPicLastSvr() {
		return getLong("piclastsvr");
	}

	public static void setPushLastSvr(long _value) {
		putLong("pushlastsvr", _value);
	}

	public static long getPushLastSvr() {
		return getLong("pushlastsvr");
	}

	public static void setPushUnOlderSvr(long _value) {
		// pushunoldersvr is independent of pushlastsvr; each has its own setter and getter.
		putLong("pushunoldersvr", _value);
	}

	public static long getPushUnOlderSvr() {
		return getLong("pushunoldersvr");
	}

	/* 客户端记录时刻 */
	public static void setCntLastCli(long _value) {
		// Each LastCli key is separate from the matching LastSvr key, so setting one never moves
		// the other.
		putLong("cntlastcli", _value);
	}

	public static void setCntGmLastCli(long _value) {
		putLong("cntgmlastcli", _value);
	}

	public static void setCntGrpLastCli(long _value) {
		putLong("cntgrplastcli", _value);
	}

	public static void setSmsLastCli(long _value) {
		putLong("smslastcli", _value);
	}

	public static void setCrcLastCli(long _value) {
		putLong("crclastcli", _value);
	}

	public static void setCallLastCli(long _value) {
		// The key is spelled "callastcli"; keep it as is for the same reason.
		putLong("callastcli", _value);
	}

	public static void setCardStatusTime(long _value) {
		putLong("cardstatustime", _value);
	}

	public static long getCardStatusTime() {
		return getLong("cardstatustime");
	}

	/* cpTips提示 */
	public static void setCpTips(String _value) {
		putString("cpTips", _value);
	}

	public static void setPhonesStolen(boolean _value) {
		putBoolean("phonestolen", _value);
	}

	public static void setBoot(String _value) {
		putString("boot", _value);
	}

	/* 关于版本检测的一些记录 */
	public static void setNewVersion(String _value) {
		putString("newVersion", _value);
	}

	/* 推送周期 */
	public static void setNotifyPeriod(int _value) {
		// Any int is stored as given, but a stored 0 is replaced by 30 on the next getNotifyPeriod
		// call.
		putInt("notifyperiod", _value);
	}

	public static int getNotifyPeriod() {
		int value = getInt("notifyperiod");
		// Example: an absent key, a stored 0, or a String such as "x" that getInt cannot parse all
		// give 0, so 30 is committed and returned; a stored 15 is returned as 15. A period of 0
		// cannot be kept.
		if (value == 0) {
			value = 30;
			// The write-back stores a real int entry, so a period held as an unparsable String is
			// replaced by the int 30 from then on.
			setNotifyPeriod(value);
		}
		return value;
	}

	public static void setVoice(String _value) {
		putString("voice", _value);
	}

	public static String getNewVersion() {
		return getString("newVersion");
	}

	/* 数据同步方式 */
	public static void setCntSyncMode(String _value) {
		putString("cntsyncmode", _value);
	}

	public static String getContactSyncMode() {
		// Reads cntsyncmode, the same key setCntSyncMode writes, although the method names differ.
		return getString("cntsyncmode");
	}

	public static void setMessageSyncMode(String _value) {
		putString("smssyncmode", _value);
	}

	public static String getMessageSyncMode() {
		return getString("smssyncmode");
	}

	public static void setCallLogSyncMode(String _value) {
		// The call-log mode lives under crcsyncmode, and getCallLogSyncMode reads that same key.
		putString("crcsyncmode", _value);
	}

	public static String getCallLogSyncMode() {
		return getString("crcsyncmode");
	}

	public static void setCalendarSyncMode(String _value) {
		putString("calsyncmode", _value);
	}

	public static String getCalendarSyncMode() {
		return getString("calsyncmode");
	}

	public static void setPhotoSyncMode(String _value) {
		putString("picsyncmode", _value);
	}

	public static String getPhotoSyncMode() {
		return getString("picsyncmode");
	}

	/* 联系人查询条件，为空时使用默认条件 */
	public static String getContactSqlFilter() {
		return getString("cntsqlfilter");
	}

	public static void setUsername(String _value) {
		// Changing the username also changes the key used by getBindPhoneNum and setBindPhoneNum,
		// so a number stored under the old name stays in the file but is no longer reached.
		putString("username", _value);
	}

	public static String getUsername() {
		return getString("username");
	}

	public static void setEncryptPw(String _value) {
		// Stored and returned exactly as passed; this class applies no encoding of its own.
		putString("encryptpw", _value);
	}

	public static String getEncryptPw() {
		return getString("encryptpw");
	}

	public static void setDetect(String _value) {
		putString("detect", _value);
	}

	public static String getDetect() {
		return getString("detect");
	}

	/* 删除的手机联系人， 是否需要同步到云 */
	public static void setDelContactNotify(String _value) {
		putString("delcontactnotify", _value);
	}

	public static String getDelContactNotify() {
		return getString("delcontactnotify");
	}

	/* SIM手机联系人， 是否需要同步到云 */
	public static void setSimContactNotify(String _value) {
		putString("simcontactnotify", _value);
	}

	public static String getSimContactNotify() {
		return getString("simcontactnotify");
	}

	public static void setSimContactImport(String _value) {
		putString("simcontactimport", _value);
	}

	public static String getSimContactImport() {
		return getString("simcontactimport");
	}

	/* 日历更改， 是否需要同步到云 */
	public static void setCalendarNotify(String _value) {
		putString("calendarnotify", _value);
	}

	public static String getCalendarNotify() {
		return getString("calendarnotify");
	}

	/* 合并联系人， 是否需要同步到云 */
	public static void setMergeContactNotify(String _value) {
		putString("mergecontactnotify", _value);
	}

	public static String getMergeContactNotify() {
		return getString("mergecontactnotify");
	}

	/* 老成员标记 */
	public static void setOldMemberFlag(int _value) {
		// A never-written flag reads 0 through getInt.
		putInt("Old_member_Flag", _value);
	}

	public static int getOldMemberFlag() {
		return getInt("Old_member_Flag");
	}

	/* 绑定号码，按用户名区分 */
	public static String getBindPhoneNum() {
		// The key is bindphonenum plus the current username, so each account keeps its own number.
		// With no stored username, concatenation yields "bindphonenumnull". Set the username
		// before reading or writing this.
		return getString("bindphonenum" + getUsername());
	}

	public static void setBindPhoneNum(String _value) {
		// Example: with username "u1" this writes key bindphonenumu1; after setUsername("u2"),
		// getBindPhoneNum reads bindphonenumu2 and returns null until a number is stored for that
		// name.
		putString("bindphonenum" + getUsername(), _value);
	}

	/* 通话记录通知日志标识 */
	public static void setCallLogNotifyTime(long _value) {
		// calllognotifytime and smsnotifytime are separate keys from calltime and smstime above.
		putLong("calllognotifytime", _value);
	}

	public static long getCallLogNotifyTime() {
		return getLong("calllognotifytime");
	}

	/* 短信通知日志标识 */
	public static void setSmsNotifyTime(long _value) {
		putLong("smsnotifytime", _value);
	}

	public static long getSmsNotifyTime() {
		return getLong("smsnotifytime");
	}

	/* 动态最新时间 */
	public static void setDynamicLatestTime(long _value) {
		// dynamiclatesttime and dynamicoldtime are two independent longs, 0 until written; nothing
		// here keeps one above the other.
		putLong("dynamiclatesttime", _value);
	}

	public static long getDynamicLatestTime() {
		return getLong("dynamiclatesttime");
	}

	/* 动态之前时间 */
	public static void setDynamicOldTime(long _value) {
		putLong("dynamicoldtime", _value);
	}

	public static long getDynamicOldTime() {
		return getLong("dynamicoldtime");
	}

	/* 彩信同步设置 */
	public static void setSyncMmsOnWifi(boolean value) {
		putBoolean("syncmmsonwifi", value);
	}

	public static boolean isSyncMmsOnWifi() {
		// Reads true when syncmmsonwifi was never written, unlike the flags here that go through
		// getBoolean.
		return getBooleanDefaultTrue("syncmmsonwifi");
	}

	/* 快捷方式 */
	public static void setShortcuts(int _value) {
		putInt("shortcuts", _value);
	}

	public static int getShortcuts() {
		return getInt("shortcuts");
	}

	/* 首次启动 */
	public static void setFirstStartUp(int _value) {
		putInt("firstStartUp", _value);
	}

	public static int getFirstStartUp() {
		// A file never written or emptied by clearAll reads 0 here, since clearAll removes this
		// key too.
		return getInt("firstStartUp");
	}

	/* 联系人部分同步失败 */
	public static void setCntSyncResult(boolean _value) {
		putBoolean("cntsyncresult", _value);
	}

	public static boolean isCntSyncResult() {
		// Reads true until a false value is written.
		return getBooleanDefaultTrue("cntsyncresult");
	}

	/* 短信部分同步失败 */
	public static void setMsgSyncResult(boolean _value) {
		putBoolean("msgsyncresult", _value);
	}

	public static boolean isMsgSyncResult() {
		return getBooleanDefaultTrue("msgsyncresult");
	}

	/* 通话部分同步失败 */
	public static void setCallLogSyncResult(boolean _value) {
		putBoolean("calllogsyncresult", _value);
	}

	public static boolean isCallLogSyncResult() {
		return getBooleanDefaultTrue("calllogsyncresult");
	}

	/* 日程部分同步失败 */
	public static void setCalendarSyncResult(boolean _value) {
		putBoolean("calendarsyncresult", _value);
	}

	public static boolean isCalendarSyncResult() {
		return getBooleanDefaultTrue("calendarsyncresult");
	}

	/* 相册部分同步失败 */
	public static void setPhotoSyncResult(boolean _value) {
		putBoolean("photosyncresult", _value);
	}

	public static boolean isPhotoSyncResult() {
		return getBooleanDefaultTrue("photosyncresult");
	}

	/* 相册Wifi 同步设置 */
	public static void setSyncPhotoOnWifi(boolean value) {
		putBoolean("syncphotoonwifi", value);
	}

	public static boolean isSyncPhotoOnWifi() {
		// Default true, so this reads true until false is stored under syncphotoonwifi.
		return getBooleanDefaultTrue("syncphotoonwifi");
	}

	/* 消息栏设置 */
	public static void setShowLaBiNotification(String value) {
		putString("showLaBiNotification", value);
	}

	public static String getShowLaBiNotification() {
		return getString("showLaBiNotification");
	}

	/* 升级时间 */
	public static void setUpgradeTime(long _value) {
		putLong("upgradetime", _value);
	}

	public static long getUpgradeTime() {
		return getLong("upgradetime");
	}

	/* 反馈内容 */
	public static void setFeedbackContent(String _value) {
		putString("feedbackcontent", _value);
	}

	public static String getFeedbackContent() {
		return getString("feedbackcontent");
	}

	/* 网络设置 */
	public static void setDataFlow(int _value) {
		putInt("dataflow", _value);
	}

	public static int getDataFlow() {
		return getInt("dataflow");
	}

	public static void setDataFlowMonth(String value) {
		// The data-flow amount is an int and its month a string under separate keys; each setter
		// commits on its own, so keeping the two consistent is up to the caller.
		putString("dataflowmonth", value);
	}

	public static String getDataFlowMonth() {
		return getString("dataflowmonth");
	}

	public static void setIsCompress(int value) {
		putInt("iscompress", value);
	}

	public static void setAccessToken(String value) {
		// After codes 400013 or 400015 this holds an empty string rather than null, so a null
		// check alone will not catch a cleared token.
		putString("accesstoken", value);
	}

	public static String getAccessToken() {
		return getString("accesstoken");
	}

	public static void setPassword(String value) {
		// password is a separate key from encryptpw and password_protect; each holds its own
		// string.
		putString("password", value);
	}

	public static String getPassword() {
		return getString("password");
	}

	/* 记录隐私设置项 */
	public static void setReadPrivacy(int value) {
		putInt("read_privacy", value);
	}

	public static void setPhotoError(String value) {
		putString("PhotoError", value);
	}

	public static String getPhotoError() {
		return getString("PhotoError");
	}

	public static void setTimeRangeDone(boolean value) {
		putBoolean("TimeRange_is_done_flag", value);
	}

	public static boolean isTimeRangeDone() {
		// Reads false until set; the being-done flag sits under a different key, so this method
		// never sees it.
		return getBoolean("TimeRange_is_done_flag");
	}

	public static void setTimeRangeBeingDone(boolean value) {
		// The double underscore makes this a separate key from the done flag; keep the spelling.
		putBoolean("TimeRange__being_done_flag", value);
	}

	/* 相册已满 */
	public static void setPhotoFull(boolean value) {
		putBoolean("Photo_is_full_flag", value);
	}

	public static boolean isPhotoFull() {
		return getBoolean("Photo_is_full_flag");
	}

	public static void setPhotoBeingFull(boolean value) {
		// Photo_is_full_flag and Photo_being_full_flag are separate keys, each false by default,
		// and setting one leaves the other as it was.
		putBoolean("Photo_being_full_flag", value);
	}

	public static boolean isPhotoBeingFull() {
		return getBoolean("Photo_being_full_flag");
	}

	/* 有未同步的相片 */
	public static void setHaveNotSyncPhoto(boolean value) {
		putBoolean("is_have_not_sync_photo", value);
	}

	public static boolean isHaveNotSyncPhoto() {
		return getBoolean("is_have_not_sync_photo");
	}

	public static void setBindNumberBeingDone(boolean value) {
		putBoolean("BindNumber_being_done_flag", value);
	}

	public static boolean isBindNumberBeingDone() {
		return getBoolean("BindNumber_being_done_flag");
	}

	/* 欢迎图片地址 */
	public static void setWelcomePictureUrl(String value) {
		putString("Welcome_picture_url", value);
	}

	public static String getWelcomePictureUrl() {
		return getString("Welcome_picture_url");
	}

	/* 默认界面 */
	public static void setGroupDefaultInterface(int value) {
		putInt("group_default_interface", value);
	}

	public static int getGroupDefaultInterface() {
		return getInt("group_default_interface");
	}

	/* 为 0 时 getControlPhone 会初始化 controlphone */
	public static void setUploadControlPhoneFlag(int value) {
		// Only 0 triggers the seeding in getControlPhone; any nonzero value stops it.
		putInt("UpLoad_ContrlPhone_Flag", value);
	}

	public static int getUploadControlPhoneFlag() {
		return getInt("UpLoad_ContrlPhone_Flag");
	}

	public static void setControlPhoneFixedTime(String value) {
		putString("controlphonefixedtime", value);
	}

	public static void setControlPhone(String value) {
		putString("controlphone", value);
	}

	public static String getControlPhone() {
		// This getter writes. While the flag is 0, the first read overwrites controlphone with "0"
		// and sets the flag to 1, so a value set before that read is lost. Setting the flag back
		// to 0 reseeds it on the next read.
		if (getUploadControlPhoneFlag() == 0) {
			// The phone value is written before the flag: if the process stops between the two
			// commits, the flag is still 0 and the next read seeds again, whereas the reverse
			// order could leave the flag set with controlphone never seeded.
			setControlPhone("0");
			setUploadControlPhoneFlag(1);
		}
		// Returns "0" right after seeding, or null when the flag is nonzero and controlphone was
		// never written or was removed by a null put.
		return getString("controlphone");
	}

	/* 密码保护 */
	public static void setPasswordProtect(String value) {
		putString("password_protect", value);
	}

	public static String getPasswordProtect() {
		return getString("password_protect");
	}

	/* 选择的图片目录 */
	public static void setSelectPicFolder(String value) {
		putString("select_pic_folder", value);
	}

	public static String getSelectPicFolder() {
		return getString("select_pic_folder");
	}

	/* 推送计数 */
	public static void setPushCount(int value) {
		putInt("pushcount", value);
	}

	public static int getPushCount() {
		// Callers that count up must read here and then call setPushCount, two separate steps that
		// nothing in this class makes atomic.
		return getInt("pushcount");
	}

	/* 是否显示选中图片路径 */
	public static void setIsShowSelectPath(String value) {
		// The key isshowSelectpath is mixed case and must be matched exactly, since preference
		// keys are case-sensitive.
		putString("isshowSelectpath", value);
	}

	public static String getIsShowSelectPath() {
		return getString("isshowSelectpath");
	}

	public static void setVoicePush(String value) {
		putString("voice_push", value);
	}

	public static String getVoicePush() {
		return getString("voice_push");
	}

	/* 评价记录 */
	public static void setEvaluateRecord(int value) {
		putInt("evaluate_record", value);
	}

	public static int getEvaluateRecord() {
		return getInt("evaluate_record");
	}

	public static void setPersonCard(long value) {
		// GET_PERSON_CARD holds a long, so it must be read with getLong; getInt on it would return
		// 0.
		putLong("GET_PERSON_CARD", value);
	}

	public static long getPersonCard() {
		return getLong("GET_PERSON_CARD");
	}

	/* 激活的手机号 */
	public static void setActivePhoneNum(String value) {
		putString("activephonenum", value);
	}

	public static void setKeyV(String value) {
		// The single-letter keys V and A share the file with every other key, so clearAll removes
		// them too, and any other key spelled V or A would overwrite them.
		putString("V", value);
	}

	public static String getKeyV() {
		return getString("V");
	}

	public static void setKeyA(String value) {
		putString("A", value);
	}

	public static String getKeyA() {
		return getString("A");
	}

	/* 设置默认短信程序 */
	public static void setDefaultSmsApp(String value) {
		// Default_SMS_APP is a free-form string, null until written.
		putString("Default_SMS_APP", value);
	}

	public static String getDefaultSmsApp() {
		return getString("Default_SMS_APP");
	}

	public static void clearAll() {
		// Removes every key in the file at once, including username, token, sync times and every
		// per-user bind number.
		Editor edit = LaBiApp.getInstance().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
		// After this, getNotifyPeriod returns 30 again and rewrites it, getControlPhone reseeds
		// "0" because its flag reads 0, and every default-true flag such as isSyncPhotoOnWifi
		// reads true.
		edit.clear();
		edit.commit();
	}

}
