/*
 * Runs one sync pass for a data type, while subclasses supply the items, page sizes, method names,
 * XML and persistence through abstract hooks. runSync picks upload, download or both from the
 * event's direction. The download pass pages through server records from the stored server stamp,
 * and the upload pass sends ChangeBundle pages. Both passes share the public paging fields and
 * counters, and report through a lazily created SyncStatus that notifyStatusChanged publishes
 * after each change. A pending scheduler request aborts either pass with NestedException.
 */
package com.belvinia.labi.android.sync.engine;

import android.os.Message;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.sync.mms.MmsSync;
import com.belvinia.labi.android.sync.photo.PhotoSyncTask;
import com.belvinia.labi.android.sync.sms.SmsService;
import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.NestedException;
import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;
import com.belvinia.labi.android.utility.iq.ChangeBundle;

import java.io.IOException;
import java.util.ArrayList;

public  abstract class BaseSyncTask {
	 
 
	protected int syncStep;
	protected StringBuffer errorLog  = new StringBuffer();
 
	private final String logTag = "LaBiBackup";
	

	/**
	 * Sends the new stamp under the user id, and only after the server accepts it updates the
	 * field and calls onLastTimeUpdated. On an IQ failure the result code is set first, then this
	 * method's own catch rewraps the exception, so request failures reach callers as a plain
	 * Exception.
	 */
	private void setLastSvrTime(long lastSvrTime) throws Exception{
		AppSyncInfo req = new AppSyncInfo();
		String userId = getUserId();
		req.setApp(userId);
		req.setLastSvr(lastSvrTime);
		ApiResult res = null;
		try {
			res = LabiApi.sendPacket(req.toXml(), "sync.stamp.set", new SyncQueryProvider());
			if (ApiResult.isIqFailure(res)) {
				this.getStatus().updateFromResponse(res);
				LogUtils.logError(logTag, "setLastSvrTime() apiResult error:" + res.getErrorCode());
				throw new Exception();
			}
			this.lastSvrTime = lastSvrTime;
			onLastTimeUpdated();
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.logError(logTag, e.toString());
			throw new Exception("set lastsvrtime fail:" + e.toString());
		}

	}
	/**
	 * The loop tests currentPage < totalCount and nothing here advances currentPage after
	 * resetting it to 0, so subclass hooks must move that public field for the loop to end.
	 */
	private void syncToServer() throws Exception{
		prepareSync();
		if (items != null&& items.size() > 0) {
			setAccount(SyncStatus.SYNC_START);
			currentPage = 0;
			pageSize = getUploadPageSize();
			syncedCount = 0;
			totalCount = items.size();
			errorLog = new StringBuffer();
			syncStep = 1;
			do {
				// This check sits outside the page try blocks, so the NestedException goes
				// straight to runSync between pages.
				if (SyncScheduler.getInstance().isPending()) {
					throw new NestedException("syncToSvr() sync canceled");
				}
				ChangeBundle bundle;
				try {
					bundle = buildUploadRequest();
				} catch (Exception e) {
					setStatusWithCounts(SyncStatus.SYNC_IN_C2S, syncedCount, totalCount);
					e.printStackTrace();
					if (e instanceof NestedException) {
						throw e;
					}
					continue;
				}
				if (bundle == null) {
					setStatusWithCounts(SyncStatus.SYNC_IN_C2S, syncedCount, totalCount);
				} else {
					try {
						ApiResult res = LabiApi.sendPacket(bundle.toXml(),
								getUploadMethod(), new AddToSvrParser());
						if (ApiResult.isIqFailure(res)) {
							this.getStatus().updateFromResponse(res);
							LogUtils.logError(logTag, "syncToServer() api result error:"
									+ res.getErrorCode());
							// Each failed page appends one numbered line. For example, the first
							// failure writes step 1 with the error code and the current time, and
							// syncStep becomes 2.
							errorLog.append(syncStep++ ).append(PushOpener.getString(R.string.str_error)).append(" 错误码:"+res.getErrorCode()).append(".(")
							.append(FormatUtils.formatDateMinutes(System.currentTimeMillis())).append(")\n\n");
							throw new Exception();
						}

						GuidList records = (GuidList) res.getPayload();
						saveItems(records.getGuids());
						setStatusWithCounts(SyncStatus.SYNC_IN_C2S, syncedCount, totalCount);

					} catch (Exception e) {
						e.printStackTrace();
						LogUtils.logError(logTag, e.toString());
						throw new Exception("backup to server fail:" + e.toString());
					}
				}
			} while (currentPage < totalCount);
		} else {
			// Setting the flag to "1" before sending the message means later empty photo runs find
			// it non-null and send nothing.
			if (this instanceof PhotoSyncTask) {
				if ((items == null || items.size() == 0) && LaBiSettings.getIsShowSelectPath() == null) {
					LaBiSettings.setIsShowSelectPath("1");
					Message msg = Message.obtain();
					msg.what = 1038;
					LaBiService.sendMessage(msg, 2);
				}
			}
		}

	}
	private void syncFromServer() throws Exception{
		lastSvrTime = getLastSvrTime();
		// A missing stamp (0) is sent as 1, and the check further down treats 0 or 1 as a first
		// sync.
		if (lastSvrTime == 0) {
			lastSvrTime = 1;
		}
		localTime = getLocalTime();
		LogUtils.logInfo(logTag, "lastSvrTime:" + lastSvrTime);
		LogUtils.logInfo(logTag, "tmTime:" + localTime);
		syncedCount = 0;
		this.totalCount = 0;
		setAccount(SyncStatus.SYNC_START);
		currentPage = 0;
		pageSize = getDownloadPageSize();
		// Long.MIN_VALUE means no stamp was captured, and a stamp is saved below only once this
		// becomes positive.
		newestStamp = Long.MIN_VALUE;
		PageInfo info = new PageInfo();
		info.setPages(pageSize);
		info.setPrev(lastSvrTime);
		if (this instanceof SmsService) {
			info.setClassName("1");
		} else if (this instanceof MmsSync) {
			info.setClassName("2");
		}
		boolean moreData = true;
		while (moreData) {
			currentPage++;
			info.setPage(currentPage);

			if (SyncScheduler.getInstance().isPending()) {
				throw new NestedException("syncFromSvr() sync canceled");
			}
			try {
                 
				ApiResult res = LabiApi.sendPacket(info.toXml(),
						getDownloadMethod(), new DeleteFromSvrParser());
				if (ApiResult.isIqFailure(res)) {
					this.getStatus().updateFromResponse(res);
					LogUtils.logError(logTag, "syncFromSvr() apiResult error:" + res.getErrorCode());
					throw new Exception();
				}
				DeleteItemList guidsResult = (DeleteItemList) res.getPayload();
				// The server's total replaces totalCount on every page, while syncedCount
				// accumulates the sizes of the pages.
				totalCount = guidsResult.getItems();
                
				if (totalCount > 0) {
					ArrayList list = guidsResult.getItemList();
					syncedCount += list.size();
					String xml = buildXml(list);
                    
					// If buildXml returns null, nothing is mapped or deleted for this page, but
					// progress is still reported.
					if (xml != null) {
						saveMapping(xml);
						mapStore.deleteWhereKeysIn(xml);
					}
					setStatusWithCounts(SyncStatus.SYNC_IN_S2C, syncedCount, totalCount);
				} else {
					// On a first sync with nothing to fetch, the server's timestamp is kept in
					// newestStamp so it can be stored once paging ends.
					if (0L == lastSvrTime || 1L == lastSvrTime) {
						newestStamp = guidsResult.getTimestamp();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				LogUtils.logError(logTag, e.toString());
				throw new Exception("sync delete from server fail:" + e.toString());
			}
			// Paging stops once the fetched pages cover totalCount. With totalCount 250 and
			// pageSize 100, pages 1 and 2 continue (100 and 200 are below 250) and page 3 stops
			// (300). A zero total stops after page 1.
			if (!(totalCount > (currentPage * pageSize))) {
				if (newestStamp > 0) {
					setLastSvrTime(newestStamp);
				}
				break;
			}

		}

	}
 
	public ArrayList items;
  
 
	public SyncTableStore mapStore;
	
	public int currentPage;
	public int pageSize;
	public int syncedCount;
	public int totalCount;
	public long lastSvrTime;
	public long newestStamp;
	public long localTime;
	public long lastSyncTime;
	public long lastCheckTime;
	public long lastResetTime;
	private SyncStatus status;

	
	public  int runSync(SyncEvent event) {
	 
		// Returns 0 on success, 16 when a NestedException ends the run, and 65544 for any other
		// exception. Status and onSyncFinished are set on every path.
		int  errorCode = 0;
		LogUtils.logInfo(logTag, "sync start");
		try {
			// 16 uploads, 1 downloads, 17 does both
			if(event.getDirection() == 16){
				syncToServer();
			}else if(event.getDirection() == 1){
				syncFromServer();
			}else if(event.getDirection() == 17){
				syncFromServer();
				syncToServer();
			}
			// This is reached for any direction, including values that run no pass, but
			// lastSyncTime changes only when an upload pass ran.
			long now = System.currentTimeMillis();
			saveLastSyncTime(now);
			if(event.getDirection() == 16 ||event.getDirection() == 17){
				this.lastSyncTime = now;
			}
			setAccount(SyncStatus.SYNC_SUCCESS);
			onSyncFinished(true);
		} catch (NestedException ce) {
			LogUtils.logError(logTag, "sync() LaBiException error:" + ce.toString());
			ce.printStackTrace();
			LogUtils.logError(logTag, ce.toString());
			// A NestedException ends as SYNC_END with onSyncFinished(true), not as a failure.
			setAccount(SyncStatus.SYNC_END);
			onSyncFinished(true);
			errorCode = 16;
		} catch (Exception e) {
			LogUtils.logError(logTag, "sync() Exception error:" + e.toString());
			e.printStackTrace();
			LogUtils.logError(logTag, e.toString());
			if (event.canRetry()) {
				setAccount(SyncStatus.SYNC_FAIL_BUT_WAIT);
			} else {
				setAccount(SyncStatus.SYNC_FAIL);
			}
			onSyncFinished(false);
			errorCode = 65544;
		} 

		return errorCode;
		
	}

	public abstract void clearState();

	public abstract void notifyStatusChanged();

	public abstract void prepareSync();

	public abstract int getUploadPageSize();

	public abstract int getDownloadPageSize();

	public abstract ChangeBundle buildUploadRequest() throws Exception;

	public abstract String getUploadMethod();

	public abstract String getDownloadMethod();

	
	public abstract void saveItems(ArrayList items);

	public abstract void saveMapping(String response);

	public abstract String buildXml(ArrayList items);

	/**
	 * The mapping store is closed and dropped, so a released task needs a new mapStore before it
	 * syncs or resets again.
	 */
	public void release() {
		if (mapStore != null) {
			mapStore.close();
			mapStore = null;
		}
		if (items != null) {
			items = null;
		}
		clearState();
	}

	public abstract long getLastSvrTime();

	public abstract void onLastTimeUpdated();

	public abstract long getLocalTime();

	public abstract void saveLastSyncTime(long lastSyncTime);

	public abstract String getUserId();
 
	public void setAccount(String account) {
		if(status == null)
			status = new SyncStatus();
		status.setAccount(account);
		notifyStatusChanged();
	}
	/**
	 * The second argument is stored as the fail count and the third as the success count, and the
	 * sync passes pass syncedCount and then totalCount.
	 */
	public void setStatusWithCounts(String account,int errorCount,int successCount ){
		if(status == null)
			status = new SyncStatus();
		status.setAccount(account);
		status.setFailCount(errorCount);
		status.setSuccessCount(successCount);
		notifyStatusChanged();
	}

	public long getLastSyncTime() {
		return this.lastSyncTime;
	}

	/**
	 * Any RuntimeException from the reset is logged and swallowed, so callers cannot tell whether
	 * the table was reset.
	 */
	public void resetMapStore(){
		LogUtils.logInfo(logTag, "resetMapStore() start");
		try {
			mapStore.resetTable();
		} catch (RuntimeException e) {
			LogUtils.logError(logTag, "resetMapStore() exception:"+e.toString());
			e.printStackTrace();
			LogUtils.logError(logTag, e.toString());
		}
		LogUtils.logInfo(logTag, "resetMapStore() end");
	}
	public abstract void onSyncFinished(boolean success );
	
	public SyncStatus getStatus(){
		if(status == null){
			status = new SyncStatus();
		}
		return status;
	}
}
