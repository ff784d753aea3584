package com.belvinia.labi.android.sync.mms;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.sync.calllog.CallLogResponseParser;
import com.belvinia.labi.android.sync.calllog.DeleteRequest;
import com.belvinia.labi.android.sync.engine.BaseSyncTask;
import com.belvinia.labi.android.sync.engine.SyncItem;
import com.belvinia.labi.android.sync.engine.SyncTableStore;
import com.belvinia.labi.android.sync.sms.SmsIdentity;
import com.belvinia.labi.android.sync.sms.SmsItem;
import com.belvinia.labi.android.sync.sms.SmsPayload;
import com.belvinia.labi.android.sync.sms.SmsService;
import com.belvinia.labi.android.ui.LaBiApp;
import com.belvinia.labi.android.utility.DeviceInfo;
import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.PushEventNames;
import com.belvinia.labi.android.utility.ServiceMessenger;
import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;
import com.belvinia.labi.android.utility.iq.ChangeBundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Sync task for MMS. Each upload page carries one message: it is rendered to an HTML file and
 * uploaded, then sent as an SMS-style item whose content ends with the file's remote URL. Local id
 * to guid mappings live in tbl_mms.
 */
public class MmsSync extends BaseSyncTask{
	private final String typeCode, addOp, syncOp, sessionDelOp, delOp;//API中的type字段及各业务的API方法名
	private static final Uri MMS_URI = Uri.parse("content://mms/");
	/**
	 * SmsIdentity entries for the current upload page, in the same order as the payload items;
	 * saveItems pairs them by position with the returned guids.
	 */
	private ArrayList pendingItems=null;
	private MmsMessage currentMms = null;

	public MmsSync() {
		typeCode = "9";
		addOp = "sync.Sms.add";
		syncOp = "sync.Sms.sync";
		sessionDelOp = "sync.SmsSess.del";
		delOp = "sync.Sms.del";
		mapStore = new SyncTableStore(LaBiApp.getInstance(), "tbl_mms");
	}


	@Override
	public String getUploadMethod() {
		return addOp;
	}

	@Override
	public String getDownloadMethod() {
		return syncOp;
	}

	@Override
	public String getUserId() {
		return typeCode;
	}
	
	@Override
	public void notifyStatusChanged(){
		ServiceMessenger.sendToService(PushEventNames.mmsNotify);
	}
	
	@Override
	public void clearState(){
		if(pendingItems!=null){
			pendingItems.clear();
			pendingItems=null;
		}
	}
	
	@Override
	public long getLastSvrTime(){
		return LaBiSettings.getMmsLastSvr();
	}
	
	@Override
	public void onLastTimeUpdated(){
		LaBiSettings.setMmsLastSvr(lastSvrTime);
	}
	
	@Override
	public long getLocalTime(){
		return LaBiSettings.getTmMms();
	}
	
	@Override
	public void saveLastSyncTime(long time){		
		LaBiSettings.setMmsTime(time);
	}
	
	@Override
	public void saveItems(ArrayList cliGuids){
		if(cliGuids != null && pendingItems != null){
			LogUtils.logInfo("MMSService", "MMS batch write guid start");
			List luids = new ArrayList();
			List guids = new ArrayList();
			
			for(int i=0;i<cliGuids.size();i++){
				// cliGuids must not be longer than pendingItems; entries are matched by index.
				luids.add(((SmsIdentity)pendingItems.get(i)).getLuid());
				// Stored guid is the server guid plus the message time in seconds, e.g. "abc" with
				// time 1700000000000 gives "abc-1700000000".
				guids.add(((String) cliGuids.get(i) + "-" + ((SmsIdentity)pendingItems.get(i)).getTime()/1000));
			}

			mapStore.replaceRecords(luids, guids);
			
			LogUtils.logInfo("MMSService", "MMS batch write guid finish");
			
			// With one message per page, currentMms is the message just stored, so its cached HTML
			// is no longer needed.
			MmsUtils.deleteCachedHtml(currentMms);
		}
	}
	
	@Override
	public void onSyncFinished(boolean msgResult){
		LaBiSettings.setMsgSyncResult(msgResult);
	}
	
	/**
	 * builds the "(id,id,...)" list of local mms whose guid matches the server, so that they can be deleted.
	 * 拼接已同步彩信的本地id列表，用于删除本地数据
	 */
	@Override
	public String buildXml(ArrayList iList){
		String qStr=null;
		
		if(null!=iList&&iList.size()!=0){
			boolean bFind=false;
			StringBuilder sb=new StringBuilder();
			sb.append("(");
			
			for(int i=0;i<iList.size();i++){
				SyncItem item=(SyncItem)iList.get(i);
				
				Long t = item.getTimestamp();
				// Tracks the newest timestamp in the server list.
				if(t>newestStamp){
					newestStamp=t;
				}
				
				String luid=item.getLuid();
				String guid=item.getGuid();
				String brid=mapStore.getGuid(luid);
				
				// Only local ids whose stored guid equals the server guid are listed. Returns null
				// for an empty list or when nothing matches.
				if(null!=guid&&guid.equals(brid)){
					sb.append(luid);
					sb.append(",");
					bFind=true;
				}
			}
			
			if(bFind){
				// Drops the trailing comma, e.g. "(3,7," becomes "(3,7)".
				sb.deleteCharAt(sb.length()-1);
				sb.append(")");
				qStr=sb.toString();
				LogUtils.logInfo("MMSService", "delete mms id:" + qStr);
			}
			else{
				LogUtils.logInfo("MMSService", "delete mms id: null");
			}
		}
		
		return qStr;
	}
	
	@Override
	public void saveMapping(String qStr){
		// Expects the "(id,...)" list built by buildXml.
		LaBiApp.getInstance().getContentResolver().delete(MMS_URI, "_id in " + qStr, null);
	}


	public ApiResult requestDelete(String queryId) {
		DeleteRequest request = new DeleteRequest();
		request.setGuid(queryId);
		String uname = LaBiSettings.getUsername();
		// Without a username no request is sent and the caller gets null.
		if (TextUtils.isEmpty(uname)){
			return null;
		}
		uname = uname + "@im.example";
		request.setDestJid(uname);
		request.setRecycle("1");
		return LabiApi.sendPacket(request.toXml(), delOp, new CallLogResponseParser());
	}
	
	public ApiResult requestSessionDelete(String queryId){
		DeleteRequest request = new DeleteRequest();
		request.setNumber(queryId);
		return LabiApi.sendPacket(request.toXml(), sessionDelOp, new CallLogResponseParser());
	}
	
	@Override
	public void prepareSync() {
		if(items == null) {
			items = new ArrayList();
		}
		else {
			items.clear();
		}
		
		ContentResolver cr=LaBiApp.getInstance().getContentResolver();
		Uri uri = MMS_URI;
		String[] projection = new String[] { "_id", "date" };
		// Ordered by ascending id. The merge below assumes queryRevisions returns rows in
		// ascending _luid order too, and that all ids parse as integers.
		String selection = "((msg_box=1 OR msg_box=2) AND (m_type=128 OR m_type=132))";
		String sortOrder="_id ASC";
		Cursor c = cr.query(uri,projection, selection, null, sortOrder);
		
		if(null==c){
			LogUtils.logError("MMSService", "filteLocalDataChange() cursor==null");
			return;
		}
		
		int lIndex=c.getColumnIndexOrThrow("_id");
		int rIndex=c.getColumnIndexOrThrow("date");

		c.moveToFirst();
		
		Cursor cMap=mapStore.queryRevisions();
		if(null==cMap){
			LogUtils.logError("MMSService", "filteLocalDataChange() IDmap==null");
			c.close();
			
			return;
		}

		int lmIndex=cMap.getColumnIndexOrThrow("_luid");
		int rmIndex=cMap.getColumnIndexOrThrow("_revision");
		
		cMap.moveToFirst();

		// 按_id升序同时遍历本地彩信和映射表，收集新增或已修改的彩信id
		while(!c.isAfterLast()){
			Boolean bFind=false;
			String lid=c.getString(lIndex);
			String rev=c.getString(rIndex);
			
			while(!cMap.isAfterLast()){
				bFind=true;
				String lmid=cMap.getString(lmIndex);
				String rmid=cMap.getString(rmIndex);

				if(lid.equals(lmid)){
					// A changed date counts as modified: the id is queued again and its mapping
					// removed so a new guid is stored after upload.
					if(rev==null||!rev.equals(rmid)){	
						items.add(lid);
						mapStore.removeRecord(lid);
						c.moveToNext();
						cMap.moveToNext();
					}
					else{
						cMap.moveToNext();
						c.moveToNext();
					}
					break;
				}
				else if(Integer.parseInt(lid)<Integer.parseInt(lmid)){
					items.add(lid);
					c.moveToNext();
					break;
				}
				else if(Integer.parseInt(lid)>Integer.parseInt(lmid)){
					cMap.moveToNext();
					break;
				}
			}
			
			// Mapping cursor is exhausted; the remaining local ids are queued below.
			if(!bFind){
				break;
			}
		}
		
		// Every local id past the end of the map is new.
		if(!c.isAfterLast()){
			while(!c.isAfterLast()){
				String lid=c.getString(lIndex);
				
				items.add(lid);
				c.moveToNext();
			}
		}
		
		if(null!=c){
			c.close();
		}
		if(null!=cMap){
			cMap.close();	
		}
	}
	
	@Override
	public int getUploadPageSize(){
		// buildUploadRequest handles exactly items[currentPage], so one message per request.
		return 1;
	}
	
	@Override
	public int getDownloadPageSize(){
		return DeviceInfo.isWifiConnected() ? 80 : 40;
	}
	

	@Override
	public ChangeBundle buildUploadRequest(){	
		SmsPayload payload=new SmsPayload();
		
		if(pendingItems != null) {
			pendingItems.clear();
		}
		else {
			pendingItems =  new ArrayList();
		}
		currentMms = null;
		String content = null;	// null值表示上传MMS失败
		try {
			//items[currentPage] = mms id
			LogUtils.logError("MMSService"," sync mms to server fail: xxxxmms = MMSUtils.loadPDU(LaBiApp.App().getApplicationContext() backupIdList.get(page));");
			// items holds local ids as strings, filled by prepareSync.
			currentMms = MmsUtils.loadMessage(LaBiApp.getInstance().getApplicationContext(), (String)items.get(currentPage));
			if(currentMms != null) {
				LogUtils.logError("MMSService"," sync mms to server: xxxxString filePath = MMSUtils.write2html(mms);");
				String filePath = MmsUtils.writeHtml(currentMms);
				if (filePath != null) {
					LogUtils.logError("MMSService"," sync mms to server: xxxxLabiApiResult apiResult = LabiApi.uploadMMS(filePath);");
					ApiResult apiResult = LabiApi.uploadMms(filePath);
					LogUtils.logError("MMSService"," sync mms to server: xxxx\tif (LabiApiResult.isUploadError(apiResult)) {");
					// Records the error in the status and jumps to the catch, leaving content null
					// so nothing is sent for this page.
					if(ApiResult.isMissingRemoteUrl(apiResult)){
						LogUtils.logError("MMSService"," sync mms to server : xxxxgetSyncResult().setErrorCode(apiResult);");
						this.getStatus().updateFromResponse(apiResult);
						LogUtils.logError("MMSService", "getbackupPacket apiResult error:" + apiResult.getErrorCode());
						throw new Exception("upload mms fail");
					}
					LogUtils.logError("MMSService"," sync mms to server : xxxx\tfileUrl = apiResult.getRemoteUrl();");
					content = apiResult.getRemoteUrl();
					LogUtils.logError("MMSService"," sync mms to server : xxxxLogUtil.WriteLog(TAG, 'MMS URL: ' + fileUrl);");
					LogUtils.logInfo("MMSService", "MMS URL: " + content);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			LogUtils.logError("MMSService", "sync mms to server fail:" + e.toString());
			LogUtils.logError("MMSService", e.toString());
		}
		
		// A failed message still advances currentPage below, so it does not stop the remaining
		// pages.
		if (content != null) {
			SmsItem item=new SmsItem();
			
			//set basic info for synchronization
			item.setLuid(""+currentMms.id);
			item.setExtra(""+currentMms.id);
			item.setType(""+currentMms.msgBox);
			
			//set other data
			item.setBox(currentMms.msgBox);
			item.setRemark(""+currentMms.read);
			// Cast before multiplying so the int seconds value cannot overflow, e.g. 1700000000
			// becomes 1700000000000 ms.
			item.setDt((long)currentMms.date * 1000);
			item.setClassName("2");
			
			
			//get phone number && sender's name
			MmsAddress mmsAddr = null;
			try {
				// On failure mmsAddr stays null and no item is added for this message.
				mmsAddr = MmsUtils.queryAddress(LaBiApp.getInstance().getApplicationContext(), item.getLuid(), item.getBox());
			}
			catch (Exception e) {
				e.printStackTrace();
				LogUtils.logError("MMSService", "loadAddr Exception:" + e.toString());
				LogUtils.logError("MMSService", e.toString());
			}
			
			if (mmsAddr != null) {
				if(mmsAddr.address!=null){
					item.setPnum(mmsAddr.address);
				
					if(mmsAddr.name==null){
						mmsAddr.name = SmsService.queryNameByAddress(mmsAddr.address);
					}
				}
				if(mmsAddr.name!=null){
					item.setAlias(FormatUtils.escapeHtml(mmsAddr.name));
				}
				else{
					// Falls back to the raw number, which may itself be null.
					item.setAlias(mmsAddr.address);
				}
				
				String mmsContent="";
				if(null!=currentMms.subject){
					mmsContent+=currentMms.subject+" ";
				}

				if(null!=currentMms.text){
					mmsContent+=currentMms.text+" ";
				}

				// Content is subject, text and remote URL joined by spaces, e.g. "Hi Hello <url>".
				mmsContent+=content;
				
				item.setContent(mmsContent);
				
				LogUtils.logInfo("MMSService", "MMS m_type: " + currentMms.messageType);
				payload.add(item);
				
				SmsIdentity id=new SmsIdentity();
				id.setLuid(item.getLuid());
				id.setTime(item.getDt());
				
				// Added in the same order as the payload, which saveItems relies on.
				pendingItems.add(id);
			}
		}

		currentPage++;		
		syncedCount++;

		// Null when this page produced no item.
		return payload.getItems().size()>0?payload:null;
	}


}
