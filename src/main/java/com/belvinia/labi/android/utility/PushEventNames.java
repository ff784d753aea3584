/*
 * String constants name push events, grouped by comments into connection state, data-change
 * notifications and auxiliary messages. The values differ in style from their field names: some
 * are camelCase and some snake_case, and "SfwListUpdate" and "No_SDCard" differ in case from their
 * fields. The fields are static but not final, so assigning one changes the value every reader of
 * that field sees.
 */
package com.belvinia.labi.android.utility;

public class PushEventNames {
	//linkage
	public static String networkUnavailable="networkUnavailable";
	public static String logon = "logon";
	public static String activate = "activate";
	public static String autoActivate = "autoActivate";
	public static String activateFail="activateFail";
	public static String activateFailEx="activateFailEx";
	public static String statusChangeFail="statusChangeFail";
	public static String statusChangeSuccess="statusChangeSuccess";
	public static String syncModeChange="syncModeChange";
	public static String offline="offline";
	public static String destroyAccount="destroyAccount";
	public static String register="register";
	public static String unbind="unbind";
	
	//notify
	public static String callLogNotify = "calllog_notify";
	public static String smsNotify = "sms_notify";
	public static String mmsNotify = "mms_notify";
	public static String calendarNotify = "calendar_notify";
	public static String noAvailableCalendar = "no_available_calendar";
	public static String contactNotify = "contact_notify";
	public static String contactGroupNotify = "contactgroup_notify";
	public static String groupMemberNotify = "groupmember_notify";
	public static String photoNotify = "photo_notify";
	public static String sfwListUpdate="SfwListUpdate";
	
	//aux
	public static String pushDataChanges="pushDataChanges";
	public static String pushSizeChanges="pushSizeChanges";
	public static String pushProgressChange = "pushProgressChange";
	public static String toastMessage="toastMessage";
	public static String notifyList="notify_list";
	public static String getPushInfo="get_push_info";
	public static String noSdCard="No_SDCard";
	public static String downloadFail="downloadFail";
}
