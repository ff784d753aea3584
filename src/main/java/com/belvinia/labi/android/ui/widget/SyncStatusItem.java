/*
 * A list row that shows the sync state of one data kind, chosen by setService: contacts, messages,
 * call log, calendar or photos. Its layout swaps between a description with an open or retry
 * button, a last-sync time line and a progress panel. setSyncStatus picks among these from
 * LaBiSettings, the SyncScheduler queue and LaBiService.online. Sync notifications enter through
 * setSyncProgress, which turns each status string into a state refresh, a toast or a progress
 * update. syncNow posts scheduler events for the row's kind, and setSyncMode asks the server to
 * enable sync, saving the mode locally only on a RESULT reply. The row never calls setVisibility
 * on itself; it sends message 1036 to LaBiService instead.
 */
package com.belvinia.labi.android.ui.widget;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.push.connection.ResourceLoader;
import com.belvinia.labi.android.push.service.DeviceInfo;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.sync.engine.SyncScheduler;
import com.belvinia.labi.android.sync.engine.SyncQueryProvider;
import com.belvinia.labi.android.sync.engine.SyncStatus;
import com.belvinia.labi.android.ui.LaBiApp;
import com.belvinia.labi.android.utility.DeviceUtils;
import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.PushEventNames;
import com.belvinia.labi.android.utility.iq.ChangeBundle;
import com.belvinia.labi.android.utility.iq.IqType;

/**
 * sync status item旳自定义组件
 */
public class SyncStatusItem extends LinearLayout {

	private static final String TAG = "SyncStatusItem";
	private ImageView serviceImage;
	private TextView syncTime;
	private TextView serviceName;
	private TextView serviceSlogon;
	private LinearLayout syncDescriptionLinearLayout;
	/**
	 * Shows sync_open while sync is not enabled and retry_button after a failure or while offline;
	 * its clicks go to a SyncOpenClickListener built with this row.
	 */
	Button syncOpenButton;
	private ProgressBar syncProgress;
	private LinearLayout progressFrameLayout;
	/**
	 * Frame around syncOpenButton; hiding it hides the button as well.
	 */
	FrameLayout syncActionFrameLayout;
	private TextView syncProgressText;
	/**
	 * Holds 0 until setService is called, and 0 is the CONTACT value.
	 */
	private int syncService; // 所支持的服务，可选联系人、短信、通话记录、日程、照片

	// visibility，GONE表示不显示，VISIBLE表示显示
	public static final int GONE = 1;
	/**
	 * Inside this class the bare names GONE and VISIBLE resolve to these fields, not View's. The
	 * row's own visibility is tested against View.GONE, while these 0 and 1 values go into message
	 * arg1.
	 */
	public static final int VISIBLE = 0;
	
	// service type
	public static final int CONTACT = 0;
	/**
	 * These only select a branch in this class; getServiceType and syncNow turn them into the
	 * separate scheduler event types.
	 */
	public static final int MESSAGE = 1;
	public static final int CALLLOG = 16;
	public static final int CALENDAR = 17;
	public static final int PHOTO = 256;
	
	// service status
	public static int NEVER_SYNC = 0;
	/**
	 * setSyncStatus tests only for INITIAL_STATUS; any other value gives the same layout, because
	 * the shown result is read from LaBiSettings rather than from the argument.
	 */
	public static int LAST_SYNC_FAIL = 1;
	public static int LAST_SYNC_SUCCESS = 16;
	public static int INITIAL_STATUS = 17;
	public static int SYNCING_NOW = 256;
	
	
	//延时显示同步失败和成功框的时间
	private final int Show_Delay = 2;

	/**
	 * Only an AttributeSet constructor exists, so the row must be built with attributes, as layout
	 * inflation does.
	 */
	public SyncStatusItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the inflated children join this row and the findViewById calls
		// below can find them.
		inflater.inflate(R.layout.layout_comp_sync_status_item, this, true);

		serviceImage = (ImageView) findViewById(R.id.service_image);
		syncTime = (TextView) findViewById(R.id.sync_time);
		serviceName = (TextView) findViewById(R.id.service_name);
		serviceSlogon = (TextView) findViewById(R.id.service_slogon);
		syncDescriptionLinearLayout = (LinearLayout) findViewById(R.id.sync_description_linearlayout);
		syncOpenButton = (Button) findViewById(R.id.sync_action_button);
		syncProgress = (ProgressBar) findViewById(R.id.progressbar);
		syncActionFrameLayout = (FrameLayout) findViewById(R.id.sync_action_framelayout);
		syncProgressText = (TextView) findViewById(R.id.progress_text);
		progressFrameLayout = (LinearLayout) findViewById(R.id.progress_framelayout);
		syncOpenButton.setOnClickListener(new SyncOpenClickListener(this));
	}

	/**
	 * 获取上次同步结果,true为成功，false为失败
	 */
	private boolean getLastSyncResult() {
		// A syncService value outside the five kinds counts as a successful last sync.
		boolean result = true;
		switch (this.syncService) {
		case CONTACT:
			result = LaBiSettings.isCntSyncResult();
			break;
		case MESSAGE:
			result = LaBiSettings.isMsgSyncResult();
			break;
		case CALLLOG:
			result = LaBiSettings.isCallLogSyncResult();
			break;
		case CALENDAR:
			result = LaBiSettings.isCalendarSyncResult();
			break;
		case PHOTO:
			result = LaBiSettings.isPhotoSyncResult();
			break;
		default:
			break;
		}

		return result;
	}

	/**
	 * 获取服务的上次同步时间
	 */
	private long getLastSyncTime() {
		// Stays 0 for an unknown kind or when nothing was stored; setSyncStatus then leaves the
		// time text as it was.
		long time = 0;
		if (this.syncService == CONTACT) {
			time = LaBiSettings.getContactTime();
		} else if (this.syncService == MESSAGE) {
			long smsTime = LaBiSettings.getSmsTime();
			long mmsTime = LaBiSettings.getMmsTime();
			
			// Messages show whichever of SMS and MMS synced later; for example, SMS 5000 and MMS
			// 7000 give 7000.
			time = smsTime > mmsTime ? smsTime : mmsTime;
		} else if (this.syncService == CALLLOG) {
			time = LaBiSettings.getCallTime();			
		} else if (this.syncService == CALENDAR) {
			time = LaBiSettings.getCalendarTime();			
		} else if (this.syncService == PHOTO) {
			time = LaBiSettings.getPicTime();
		}
		return time;
	}

	/**
	 * 获取服务的名字
	 */
	private String getServiceName() {
		// An unknown kind yields an empty name.
		String name = "";
		switch (this.syncService) {
		case CONTACT:
			name = LaBiApp.getInstance().getString(R.string.contact);
			break;
		case MESSAGE:
			name = LaBiApp.getInstance().getString(R.string.message);
			break;
		case CALLLOG:
			name = LaBiApp.getInstance().getString(R.string.call_log);
			break;
		case CALENDAR:
			name = LaBiApp.getInstance().getString(R.string.calendar);
			break;
		case PHOTO:
			name = LaBiApp.getInstance().getString(R.string.photo);
			break;
		default:
			break;
		}

		return name;
	}

	/**
	 * 获取口号
	 */
	private String getServiceSlogon() {
		String name = "";
		switch (this.syncService) {
		case CONTACT:
			name = LaBiApp.getInstance().getString(R.string.start_exclusive_contact);
			break;
		case MESSAGE:
			name = LaBiApp.getInstance().getString(R.string.use_message_on_wifi);
			break;
		case CALLLOG:
			name = LaBiApp.getInstance().getString(R.string.cost_effective_call);
			break;
		case CALENDAR:
			name = LaBiApp.getInstance().getString(R.string.compress_surf_time);
			break;
		case PHOTO:
			name = LaBiApp.getInstance().getString(R.string.lock_every_moment);
			break;
		default:
			break;
		}
		return name;
	}

	/**
	 * 获取当前服务的同步方式，"1"表示已开启同步
	 */
	private String getServiceSyncMode() {
		// An unknown kind returns null, and setSyncStatus treats that like any value other than
		// "1": sync not enabled.
		if (this.syncService == CONTACT)
			return LaBiSettings.getContactSyncMode();
		else if (MESSAGE == this.syncService)
			return LaBiSettings.getMessageSyncMode();
		else if (CALLLOG == this.syncService)
			return LaBiSettings.getCallLogSyncMode();
		else if (CALENDAR == this.syncService)
			return LaBiSettings.getCalendarSyncMode();
		else if (PHOTO == this.syncService)
			return LaBiSettings.getPhotoSyncMode();

		return null;
	}

	/**
	 * Maps the kind to the scheduler event type, in the same values syncNow posts in decimal:
	 * 0x100 = 256, 0x10 = 16, 0x1000 = 4096, 0x100000 = 1048576, 0x10000000 = 268435456. An
	 * unknown kind gives 0x1.
	 */
	private int getServiceType() {
		int type = 0x1;
		switch (this.syncService) {
		case CONTACT:
			type = 0x100;
			break;
		case MESSAGE:
			type = 0x10;
			break;
		case CALLLOG:
			type = 0x1000;
			break;
		case CALENDAR:
			type = 0x100000;
			break;
		case PHOTO:
			type = 0x10000000;
			break;
		default:
			break;
		}
		return type;
	}

	/**
	 * Joins the shared sync_my prefix and the kind's label with one space; an unknown kind gives
	 * an empty title.
	 */
	private String getTitleString() {
		String title = "";
		if (this.syncService == CONTACT) {
			title = LaBiApp.getInstance().getString(R.string.sync_my) + " "
					+ LaBiApp.getInstance().getString(R.string.sync_contact);
		} else if (CALLLOG == this.syncService) {
			title = LaBiApp.getInstance().getString(R.string.sync_my) + " "
					+ LaBiApp.getInstance().getString(R.string.sync_call_log);
		} else if (CALENDAR == this.syncService) {
			title = LaBiApp.getInstance().getString(R.string.sync_my) + " "
					+ LaBiApp.getInstance().getString(R.string.sync_calendar);
		} else if (MESSAGE == this.syncService) {
			title = LaBiApp.getInstance().getString(R.string.sync_my) + " "
					+ LaBiApp.getInstance().getString(R.string.sync_message);
		} else if (PHOTO == this.syncService) {
			title = LaBiApp.getInstance().getString(R.string.sync_my) + " "
					+ LaBiApp.getInstance().getString(R.string.sync_photo);
		}
		return title;
	}

	/** C2S progress, 0 to 50: getFailCount()*50/getSuccessCount(), or 0 before the total is known. */
	private static int c2sProgress(SyncStatus status) {
		// Integer division truncates; for example, 3 and 12 give 3*50/12 = 12.
		return status.getSuccessCount() > 0 ? status.getFailCount() * 50 / status.getSuccessCount() : 0;
	}

	/**
	 * Each per-kind progress method uses the same scheme: the upload phase fills 0–50 of the bar
	 * through c2sProgress, the download phase fills 50–100, and the text shows the label followed
	 * by getFailCount()/getSuccessCount(), such as "3/12". Any other status string changes
	 * nothing.
	 */
	private void setCalendarSyncProgress(SyncStatus status) {
		String result = status.getAccount();
		if (SyncStatus.SYNC_IN_C2S.equals(result)) {
			syncProgressText.setText(LaBiApp.getInstance().getString(
					R.string.progress_up_calendar)
					+ status.getFailCount()
					+ "/"
					+ status.getSuccessCount());
			syncProgress.setProgress(c2sProgress(status));
		
		} else if (SyncStatus.SYNC_IN_S2C.equals(result)) {
			syncProgressText.setText(LaBiApp.getInstance().getString(
					R.string.progress_down_calendar)
					+ status.getFailCount()
					+ "/"
					+ status.getSuccessCount());
			// Download example: 6 and 12 give 6*50/12 + 50 = 75.
			syncProgress.setProgress(status.getFailCount() * 50
					/ status.getSuccessCount() + 50);
		}
	}

	private void setCalllogSyncProgress(SyncStatus status) {
		String result = status.getAccount();
		
		if (SyncStatus.SYNC_IN_C2S.equals(result)) {
			syncProgressText.setText(LaBiApp.getInstance().getString(
					R.string.progress_up_call_log)
					+ status.getFailCount()
					+ "/"
					+ status.getSuccessCount());
			syncProgress.setProgress(c2sProgress(status));
		
		} else if (SyncStatus.SYNC_IN_S2C.equals(result)) {	
			// If anything in this block throws, for example division by zero when
			// getSuccessCount() is 0, the bar is set to 50, the start of the download half.
			try{
				syncProgressText.setText(LaBiApp.getInstance().getString(
						R.string.progress_down_call_log)
						+ status.getFailCount()
						+ "/"
						+ status.getSuccessCount());
				syncProgress.setProgress(status.getFailCount() * 50
						/ status.getSuccessCount() + 50);
			}catch(Exception e){
				syncProgress.setProgress(50);
			}
				
		}		
	}

	/**
	 * Used when a CONTACT row receives a contactGroupNotify event; it differs from
	 * setContactSyncProgress only in its labels.
	 */
	private void setContactGroupSyncProgress(SyncStatus status) {
		String result = status.getAccount();
		if (SyncStatus.SYNC_IN_C2S.equals(result)) {
			syncProgressText.setText(LaBiApp.getInstance().getString(
					R.string.progress_up_contact_group)
					+ status.getFailCount()
					+ "/"
					+ status.getSuccessCount());
			syncProgress.setProgress(c2sProgress(status));
		
		} else if (SyncStatus.SYNC_IN_S2C.equals(result)) {
			syncProgressText.setText(LaBiApp.getInstance().getString(
					R.string.progress_down_contact_group)
					+ status.getFailCount()
					+ "/"
					+ status.getSuccessCount());
			syncProgress.setProgress(status.getFailCount() * 50
					/ status.getSuccessCount() + 50);
		}		
	}
	
	private void setContactSyncProgress(SyncStatus status) {
		String result = status.getAccount();
		if (SyncStatus.SYNC_IN_C2S.equals(result)) {
			syncProgressText.setText(LaBiApp.getInstance().getString(
					R.string.progress_up_contact)
					+ status.getFailCount()
					+ "/"
					+ status.getSuccessCount());
			syncProgress.setProgress(c2sProgress(status));
		
		} else if (SyncStatus.SYNC_IN_S2C.equals(result)) {
			syncProgressText.setText(LaBiApp.getInstance().getString(
					R.string.progress_down_contact)
					+ status.getFailCount()
					+ "/"
					+ status.getSuccessCount());
			syncProgress.setProgress(status.getFailCount() * 50
					/ status.getSuccessCount() + 50);
		}		
	}
	
	private void setMessageSyncProgress(SyncStatus status) {		
		String result = status.getAccount();
		if (SyncStatus.SYNC_IN_C2S.equals(result)) {
			syncProgressText.setText(LaBiApp.getInstance().getString(
					R.string.progress_up_message)
					+ status.getFailCount()
					+ "/"
					+ status.getSuccessCount());
			syncProgress.setProgress(c2sProgress(status));
		
		} else if (SyncStatus.SYNC_IN_S2C.equals(result)) {		
			// As with the call log, any exception here leaves the bar at 50.
			try{
				syncProgressText.setText(LaBiApp.getInstance().getString(
						R.string.progress_down_message)
						+ status.getFailCount()
						+ "/"
						+ status.getSuccessCount());
				syncProgress.setProgress(status.getFailCount() * 50
						/ status.getSuccessCount() + 50);
			} catch(Exception e){
				syncProgress.setProgress(50);
			}			
		}		
	}
	
	private void setPhotoSyncProgress(SyncStatus status) {
		String result = status.getAccount();
		if (SyncStatus.SYNC_IN_C2S.equals(result)) {
			syncProgressText.setText(LaBiApp.getInstance().getString(
					R.string.progress_up_photo)
					+ status.getFailCount()
					+ "/"
					+ status.getSuccessCount());
			syncProgress.setProgress(c2sProgress(status));
		
		} else if (SyncStatus.SYNC_IN_S2C.equals(result)) {
			syncProgressText.setText(LaBiApp.getInstance().getString(
					R.string.progress_down_photo)
					+ status.getFailCount()
					+ "/"
					+ status.getSuccessCount());
			syncProgress.setProgress(status.getFailCount() * 50
					/ status.getSuccessCount() + 50);
		}	
	}	

	/**
	 * Runs only for INITIAL_STATUS; an unknown kind leaves the image as it is.
	 */
	private void setServiceImage() {
		switch (this.syncService) {
		case CONTACT:
			serviceImage.setImageResource(R.drawable.s_contact);
			break;
		case MESSAGE:
			serviceImage.setImageResource(R.drawable.s_message);
			break;
		case CALLLOG:
			serviceImage.setImageResource(R.drawable.s_calllog);
			break;
		case CALENDAR:
			serviceImage.setImageResource(R.drawable.s_calendar);
			break;
		case PHOTO:
			serviceImage.setImageResource(R.drawable.s_photo);
			break;
		}
	}

	/**
	 * 设置同步模式
	 */
	final void setSyncMode() {
		// Asks the server to turn on sync for this row's kind. Only after a RESULT reply does it
		// store mode "1" locally, so the next setSyncStatus leaves the not-enabled layout.
		try {
			// Device values come from the utility DeviceInfo helpers; the push.service DeviceInfo
			// built below is the request payload.
			String imsi = com.belvinia.labi.android.utility.DeviceInfo.getSubscriberId();
			String platform = DeviceUtils.getPlatform();
			String timezone = com.belvinia.labi.android.utility.DeviceInfo.getTimeZoneOffset();
			String version = com.belvinia.labi.android.utility.DeviceInfo.getAppVersionName();
			
			DeviceInfo deviceInfo = new DeviceInfo();
			
			// A subscriber id of "NONE" leaves the IMSI unset in the payload.
			if (!"NONE".equals(imsi)) {
				deviceInfo.setImsi(imsi);
			}
			
			deviceInfo.setPlatform(platform);
			deviceInfo.setVersion(version);
			deviceInfo.setTimezone(timezone);		
			// Only the flag for this row's kind is set to "1"; the other kinds' flags are not set.
			switch (syncService) {
			case CONTACT:
				deviceInfo.setCntStatus("1");
				break;
			case MESSAGE:
				deviceInfo.setSmsStatus("1");
				break;
			case CALLLOG:
				deviceInfo.setCrcStatus("1");
				break;
			case CALENDAR:
				deviceInfo.setCalStatus("1");
				break;
			case PHOTO:
				deviceInfo.setPhotoStatus("1");
				break;
			default:
				break;
			}
			
			// Sends the payload as XML under the name "sync.status.set" and returns the reply
			// bundle.
			ChangeBundle bundle = ResourceLoader.createResource(deviceInfo.toXml(), "sync.status.set", new SyncQueryProvider());
			
			// A null reply or any type other than RESULT throws, so the local mode is not changed.
			if (bundle == null || bundle.getType() != IqType.RESULT) {
				throw new Exception("set sync mode in SyncStatusItem fail");
			}else{
				// 同时将本地的同步方式改变
				switch (syncService) {
				// Mirrors the server change locally; getServiceSyncMode then returns "1" for this
				// kind.
				case CONTACT:
					LaBiSettings.setCntSyncMode("1");
					break;
				case MESSAGE:
					LaBiSettings.setMessageSyncMode("1");
					break;
				case CALLLOG:
					LaBiSettings.setCallLogSyncMode("1");
					break;
				case CALENDAR:
					LaBiSettings.setCalendarSyncMode("1");
					break;
				case PHOTO:
					LaBiSettings.setPhotoSyncMode("1");
					break;
				default:
					break;
				}
			}
		} catch (Throwable t) {
			// The exception from above, or any failure from the calls, reaches the caller as the
			// same object, not wrapped. The throw keyword is only for the compiler, because
			// sneakyThrow never returns.
			throw SyncStatusItem.<RuntimeException>sneakyThrow(t);
		}
	}
	
	/**
	 * Chooses a label by event group and appends ":" and the message for resultCode, for example
	 * "label:error". An event outside these groups shows no toast.
	 */
	private void showFailToast(String event, int resultCode){
		String error = SyncStatus.getStatusMessage(resultCode);
	 	if(PushEventNames.contactNotify.equals(event) 
	 			|| PushEventNames.groupMemberNotify.equals(event)
	 			|| PushEventNames.contactGroupNotify.equals(event)){
	 		String reason;
	 		// A null or empty message shows the label alone.
	 		if(!TextUtils.isEmpty(error)){
	 			reason = LaBiApp.getInstance().getString(R.string.sync_group_and_contact) + ":" + error;
	 		}else{
	 			reason = LaBiApp.getInstance().getString(R.string.sync_group_and_contact);
	 		}
	 		Toast.makeText(getContext(), reason, Toast.LENGTH_LONG).show();
	 	}
	 	else if(PushEventNames.smsNotify.equals(event)
	 			|| PushEventNames.mmsNotify.equals(event)){
	 		String reason;
	 		if(!TextUtils.isEmpty(error)){
	 			reason = LaBiApp.getInstance().getString(R.string.message_restore)+ ":" + error;
	 		}else{
	 			reason = LaBiApp.getInstance().getString(R.string.message_restore);
	 		}
	 		Toast.makeText(getContext(), reason, Toast.LENGTH_LONG).show();
	 	}
	 	else if(PushEventNames.callLogNotify.equals(event)){
	 		String reason;
	 		if(!TextUtils.isEmpty(error)){
	 			reason = LaBiApp.getInstance().getString(R.string.call_log_backup) + ":" + error;
	 		}else{
	 			reason = LaBiApp.getInstance().getString(R.string.call_log_backup);
	 		}
	 		Toast.makeText(getContext(), reason, Toast.LENGTH_LONG).show();
	 	}
	 	else if(PushEventNames.calendarNotify.equals(event)){
	 		String reason;
	 		if(!TextUtils.isEmpty(error)){
	 			reason = LaBiApp.getInstance().getString(R.string.calendar_backup)+ ":" + error;
	 		}else{
	 			reason = LaBiApp.getInstance().getString(R.string.calendar_backup);
	 		}
	 		Toast.makeText(getContext(), reason, Toast.LENGTH_LONG).show();
	 	}
	 	else if (PushEventNames.photoNotify.equals(event)){
	 		String reason;
	 		if(!TextUtils.isEmpty(error)){
	 			reason = LaBiApp.getInstance().getString(R.string.photo_backup) + ":" + error;
	 		}else{
	 			reason = LaBiApp.getInstance().getString(R.string.photo_backup);
	 		}
	 		Toast.makeText(getContext(), reason, Toast.LENGTH_LONG).show();
	 	}
	}
	
	private void showSuccessToast(String event){
		if(PushEventNames.contactNotify.equals(event) 
	 			|| PushEventNames.contactGroupNotify.equals(event)){
	 		// 联系人与分组同步成功时不提示
	 	}
	 	else if(PushEventNames.groupMemberNotify.equals(event)){
	 		Toast.makeText(getContext(), LaBiApp.getInstance().getString(R.string.group_member_restore_success), Toast.LENGTH_LONG).show();
	 	}
	 	else if(PushEventNames.smsNotify.equals(event)
	 			|| PushEventNames.mmsNotify.equals(event)){
	 		Toast.makeText(getContext(), LaBiApp.getInstance().getString(R.string.message_restore_success), Toast.LENGTH_LONG).show();
	 	}
	 	else if(PushEventNames.callLogNotify.equals(event)){
	 		Toast.makeText(getContext(), LaBiApp.getInstance().getString(R.string.call_log_backup_success), Toast.LENGTH_LONG).show();
	 	}
	 	else if(PushEventNames.calendarNotify.equals(event)){
	 		Toast.makeText(getContext(), LaBiApp.getInstance().getString(R.string.calendar_backup_success), Toast.LENGTH_LONG).show();
	 	}
	 	else if (PushEventNames.photoNotify.equals(event)){
	 		Toast.makeText(getContext(), LaBiApp.getInstance().getString(R.string.photo_backup_success), Toast.LENGTH_LONG).show();
	 	}
	}
	
	/**
	 * Shows the same contact_restore_nothing text whatever the event is.
	 */
	private void showNoRestoreToast(String event){
		Toast.makeText(getContext(), LaBiApp.getInstance().getString(R.string.contact_restore_nothing), Toast.LENGTH_LONG).show();
	}
	
	private void stopSync(){
		// stop sync events of this service
		if(this.syncService == CONTACT){
			SyncScheduler.getInstance().cancelEventsByType(256);
		}else if(this.syncService == MESSAGE){
			SyncScheduler.getInstance().cancelEventsByType(16);
			SyncScheduler.getInstance().cancelEventsByType(17);
		}else if(this.syncService == CALLLOG){
			SyncScheduler.getInstance().cancelEventsByType(4096);
		}else if(this.syncService == CALENDAR){
			SyncScheduler.getInstance().cancelEventsByType(1048576);
		}else if(this.syncService == PHOTO){
			SyncScheduler.getInstance().cancelEventsByType(268435456);
		}
	}
	
	// posts a sync event: (event type, priority, flags)
	final void syncNow(){
		// Posts the scheduler types that match getServiceType; a message row posts up to two
		// events.
		if(this.syncService == CONTACT){
			SyncScheduler.postEventWithFlags(256, 17, 0);
		}else if(this.syncService == MESSAGE){
			// mms only sync in wifi			
			if ((LaBiSettings.isSyncMmsOnWifi() && com.belvinia.labi.android.utility.DeviceInfo.isWifiConnected()) 
					|| !LaBiSettings.isSyncMmsOnWifi()) {				
				// Type 17 is posted when the MMS-on-Wi-Fi setting is off, or when it is on and
				// Wi-Fi is connected.
				SyncScheduler.postEventWithFlags(17, 17, 0);
			}
			// Type 16 is posted for every message row, whatever the Wi-Fi state.
			SyncScheduler.postEventWithFlags(16, 17, 0);
		}else if(this.syncService == CALLLOG){
			SyncScheduler.postEventWithFlags(4096, 17, 0);
		}else if(this.syncService == CALENDAR){
			SyncScheduler.postEventWithFlags(1048576, 17, 0);
		}else if(this.syncService == PHOTO){
			SyncScheduler.postEventWithFlags(268435456, 17, 0);
		}
	}
		
	public int getService(){
		return this.syncService;
	}
	
	/**
	 * Sets the bar directly, bypassing the per-kind formulas that setSyncProgress applies.
	 */
	public void setProgress(int progress){
		this.syncProgress.setProgress(progress);
	}
	
	public void setProgressInfoText(CharSequence info){
		this.syncProgressText.setText(info);
	}
	
	/**
	 * Must be called before the row is used; it stores the kind and runs the INITIAL_STATUS
	 * refresh, which also sets the image.
	 */
	public void setService(int syncService){
		this.syncService = syncService;
		setSyncStatus(INITIAL_STATUS);
	}
	
	public void setSyncProgress(SyncStatus syncStatus, String event){
		// Branches on the status string that getAccount returns; a string matching no branch
		// changes nothing.
		String result = syncStatus.getAccount();
		LogUtils.logInfo(TAG, "sync result is:" + result);
		// A failure and a failure-but-wait are shown the same way, as a failure refresh plus a
		// toast.
		if (SyncStatus.SYNC_FAIL.equals(result) || SyncStatus.SYNC_FAIL_BUT_WAIT.equals(result)) {
        	// 把同步状况设置为上次同步失败，并显示同步失败的提示
			setSyncStatus(SyncStatusItem.LAST_SYNC_FAIL);
        	showFailToast(event, syncStatus.getResultCode());
        } else if (SyncStatus.SYNC_END.equals(result) || SyncStatus.SYNC_SUCCESS.equals(result) || 
        		SyncStatus.RESTORE_NOTHING.equals(result)) {
			// 同步状态改为上次同步成功
			if(!event.equals(PushEventNames.contactGroupNotify) && !event.equals(PushEventNames.contactNotify)
					&& !event.equals(PushEventNames.groupMemberNotify)){
				// Reached for any event except the three contact events. event must be non-null on
				// this path, because equals is called on it.
				setSyncStatus(SyncStatusItem.LAST_SYNC_SUCCESS);
			}else if(event.equals(PushEventNames.groupMemberNotify)){
				// A groupMemberNotify also refreshes, so only contactNotify and contactGroupNotify
				// end without a status refresh.
				setSyncStatus(SyncStatusItem.LAST_SYNC_SUCCESS);
			}
			// Only RESTORE_NOTHING gives a toast; SYNC_END and SYNC_SUCCESS stay silent.
			if(SyncStatus.SYNC_SUCCESS.equals(result)){
				// 同步成功时不提示
			}else if(SyncStatus.RESTORE_NOTHING.equals(result)){
				showNoRestoreToast(event);
			}
        } else if (SyncStatus.SYNC_START.equals(result)) {
        	// The start shows the panel with the synchronzing text and no counts.
        	showProgressBar();
        } else if (SyncStatus.SYNC_IN_C2S.equals(result) || SyncStatus.SYNC_IN_S2C.equals(result)) {        	
        	// A contact row updates only for contact and contact-group events; any other event in
        	// these phases is ignored.
        	if (this.syncService == CONTACT){
        		if (PushEventNames.contactNotify.equals(event)) {
        			setContactSyncProgress(syncStatus);
        		} else if (PushEventNames.contactGroupNotify.equals(event)) {
        			setContactGroupSyncProgress(syncStatus);
        		}        		
        	} else if (this.syncService == MESSAGE){
        		setMessageSyncProgress(syncStatus);
        	} else if (this.syncService == CALLLOG){
        		setCalllogSyncProgress(syncStatus);
        	} else if (this.syncService == CALENDAR){
        		setCalendarSyncProgress(syncStatus);
        	} else if (this.syncService == PHOTO){
        		setPhotoSyncProgress(syncStatus);
        	}
        	
        }
	}
	
	/**
	 * 设置sync status
	 * @param status
	 */
	public void setSyncStatus(int status) {
		
		// The layout comes from settings, not from status. If sync is not enabled, the row shows
		// the title, slogan and open button. Otherwise an INITIAL_STATUS with a scheduler event of
		// this type shows the progress panel. Else it shows the last time, then a retry button
		// after a failure, a plain time line when online, or time plus retry when offline.
		LogUtils.logInfo(TAG, "setSyncStatus() start, status is:" + status);
		// 初始化的时候，要把图片设置好
		if(status == INITIAL_STATUS)
			setServiceImage();
		
		// A null or any other value than "1" counts as not enabled.
		if (!"1".equals(getServiceSyncMode())) {
			// 将同步时间一栏和同步圈一栏改为不可见
            syncTime.setVisibility(View.GONE);
            progressFrameLayout.setVisibility(View.GONE);                    
            
			// 将图标与标识一处设为可见
            syncDescriptionLinearLayout.setVisibility(View.VISIBLE);
            syncActionFrameLayout.setVisibility(View.VISIBLE);
            
            // 修改按钮文字，并显示服务标题与口号
			syncOpenButton.setText(LaBiApp.getInstance().getString(R.string.sync_open));			
			String serviceName = this.getTitleString();			
			this.serviceName.setText(serviceName);
			String serviceSlogon = this.getServiceSlogon();
			this.serviceSlogon.setText(serviceSlogon);
			
			// 发消息使其变长
			if (getVisibility() == View.GONE) {
				// Sent only when the row is View.GONE, with arg1 set to this class's VISIBLE (0).
				final Message message = Message.obtain();
				message.what = 1036;
				message.arg1 = VISIBLE;
				LaBiService.sendToService(message, 2);
			}
		} else {
			// 首先判断是否为初始化	loading	
			if(status == INITIAL_STATUS){
				// 判断正在同步
				if (SyncScheduler.getInstance().findEventByType(getServiceType()) != null) {
					// 将同步时间一栏改为不可见
					syncTime.setVisibility(View.GONE);
					
					// 将图标与识别标志一处都修改为不可见
					syncDescriptionLinearLayout.setVisibility(View.GONE);
					syncActionFrameLayout.setVisibility(View.GONE);
		            
					// 将进度条一栏修改为可见
					progressFrameLayout.setVisibility(View.VISIBLE);
					syncProgressText.setText(LaBiApp.getInstance().getString(R.string.synchronzing));
					
					// 发消息使图标边长
					if (getVisibility() == View.GONE) {
						final Message message = Message.obtain();
						message.what = 1036;
						message.arg1 = VISIBLE;
						LaBiService.sendToService(message, 2);
					}
					// The early return skips the time and result refresh below, so the time text
					// is not updated while the scheduler reports an event of this type.
					return;					
				}else if(SyncScheduler.getInstance().hasEventOfType(getServiceType())){
					// 继续loading
					// 将同步时间一栏改为不可见
					syncTime.setVisibility(View.GONE);
					
					// 将图标与识别标志一处都修改为不可见
					syncDescriptionLinearLayout.setVisibility(View.GONE);
					syncActionFrameLayout.setVisibility(View.GONE);
		            
					// 将进度条一栏修改为可见
					progressFrameLayout.setVisibility(View.VISIBLE);
					syncProgressText.setText(LaBiApp.getInstance().getString(R.string.synchronzing));
					
					// 发消息使图标边长
					if (getVisibility() == View.GONE) {
						final Message message = Message.obtain();
						message.what = 1036;
						message.arg1 = VISIBLE;
						LaBiService.sendToService(message, 2);
					}
					return;						
				}
			}
			
			// 1 获取上次同步时间，并设置相应显示文字		
			final long lastSyncTime = getLastSyncTime();
			if (lastSyncTime > 0) {
				// The stored time is divided by 1000 before formatting; for example, 90000 becomes
				// 90.
				final String lastSyncNotice = FormatUtils.formatRelativeTime(lastSyncTime / 1000, LaBiApp.getInstance());
				String notice = "";
				
				// An empty relative time falls back to the kind's name plus sync_successful.
				if (TextUtils.isEmpty(lastSyncNotice)) {
					notice = this.getServiceName() + " " + LaBiApp.getInstance().getString(R.string.sync_successful); 
				} else {
					notice = String.format(LaBiApp.getInstance().getString(R.string.sync_time), lastSyncNotice);
				}				
				syncTime.setText(notice);
			}
						
			// This text later overwrites the time text set just above.
			if (!getLastSyncResult()) {
				// last sync fail
				// 2订正将按钮设为可见
				syncActionFrameLayout.setVisibility(View.VISIBLE);
				
				// 3	订正将重试按钮 显示出来			
				syncOpenButton.setText(LaBiApp.getInstance().getString(R.string.retry_button));
				
				// 4 将同步时间显示栏修改为上次同步失败
				syncTime.setText(LaBiApp.getInstance().getString(R.string.last_sync_fail));
				syncTime.setVisibility(View.VISIBLE);
				
            	// 订正将图标与识别标志进行隐藏
				syncDescriptionLinearLayout.setVisibility(View.GONE);
				
				// 5 将进度条设为不可见
				progressFrameLayout.setVisibility(View.GONE);
				
				// 发消息使其变长
				if (getVisibility() == View.GONE) {
					final Message message = Message.obtain();
					message.what = 1036;
					message.arg1 = VISIBLE;
					LaBiService.sendToService(message, 2);
				}
			} else if (LaBiService.online) {
				// have sync successfully
				// 2将同步时间栏设为可见
                syncTime.setVisibility(View.VISIBLE); 
				// 3	将图标与识别标志进行隐藏
				syncDescriptionLinearLayout.setVisibility(View.GONE);
				 
				// 4 并将同步按钮隐藏
				syncActionFrameLayout.setVisibility(View.GONE);
				
                // 5 并将进度条隐藏
				progressFrameLayout.setVisibility(View.GONE);
				
				// 发消息使其变短
				if (getVisibility() == VISIBLE) {
					// The row is shown (this class's VISIBLE is 0, the same as View.VISIBLE), so
					// message 1036 goes out with arg1 1, this class's GONE.
					LogUtils.logInfo(TAG, "send disappear message");
					final Message message = Message.obtain();
					message.what = 1036;
					message.arg1 = GONE;
					LaBiService.sendToService(message, 2);
				}
								
			} else {
				// network not ok status
                syncTime.setVisibility(View.VISIBLE); 

				// 3	将重试按钮显示出来
				syncActionFrameLayout.setVisibility(View.VISIBLE);
				// While offline, the retry button shows even though the last result was a success.
				syncOpenButton.setText(LaBiApp.getInstance().getString(R.string.retry_button));
				// 4 将图标与识别标志进行隐藏
				syncDescriptionLinearLayout.setVisibility(View.GONE);
				
				// 5 并将进度条隐藏
				progressFrameLayout.setVisibility(View.GONE);
				
				// 发消息使其变长
				if (getVisibility() == View.GONE) {
					final Message message = Message.obtain();
					message.what = 1036;
					message.arg1 = VISIBLE;
					LaBiService.sendToService(message, 2);
				}
			}
		}
	}

	/**
	 * Gives the same layout as the queued-event branch of setSyncStatus, but sends no message
	 * about the row's own visibility.
	 */
	public void showProgressBar() {
		// 将同步时间一栏改为不可见
		syncTime.setVisibility(View.GONE);

		// 将图标与识别标志一处都修改为不可见
		syncDescriptionLinearLayout.setVisibility(View.GONE);
		syncActionFrameLayout.setVisibility(View.GONE);

		// 将进度条一栏修改为可见
		progressFrameLayout.setVisibility(View.VISIBLE);
		syncProgressText.setText(LaBiApp.getInstance().getString(R.string.synchronzing));
	}

	// rethrows any throwable without declaring it, so setSyncMode needs no throws clause
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Erasure makes the cast unchecked at run time, so it never throws ClassCastException and
		// the original object is thrown.
		throw (T) thrown;
	}
}
