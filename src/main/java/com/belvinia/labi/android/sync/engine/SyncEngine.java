/*
 * Synchronises one kind of record between a local store and a server, with subclasses supplying
 * the store access, request packets and API names through the abstract hooks. performSync picks
 * full or incremental mode and a direction, clears the per-run lists, then gathers local changes
 * (prepareLocalChanges) and server changes (fetchSyncInfo), reconciles them, pushes local changes
 * and applies server changes, in that order. The steps share state through public fields: the
 * change, new, update, delete and batch vectors, page and progress counters, index cursors and the
 * server and local timestamps. Each network step checks the scheduler's pending flag and throws
 * NestedException to abort; API failures record the result in the status and throw a plain
 * Exception.
 */
package com.belvinia.labi.android.sync.engine;

import android.text.TextUtils;

import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.sync.contact.ContactGroupSyncService;
import com.belvinia.labi.android.sync.contact.ContactService;
import com.belvinia.labi.android.sync.contact.GroupMemberSync;
import com.belvinia.labi.android.sync.contact.SyncContactGroupIQParser;
import com.belvinia.labi.android.utility.NestedException;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;
import com.belvinia.labi.android.utility.iq.ChangeBundle;
import com.belvinia.labi.android.utility.iq.IQProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/**
 * Base engine whose public fields are read and advanced by subclass hooks, so the hooks and the
 * loops here depend on each other's field updates.
 */
public abstract class SyncEngine {

	private final String logTag = "LaBiSync";

	public long lastLocalTime; // 客户端的前次的时间戳
	/**
	 * fetchSyncInfo sends this as the previous server time and forces it to 1 in full mode;
	 * setLastSvrTime raises it only after the server accepts the new value.
	 */
	public long lastSvrTime; // 服务器端的前次的时间戳，用于getSyncInfo
	
	/**
	 * 以下为SyncFromSvr时用到的变量
	 */
	public String syncToken;
	/**
	 * Cleared to null with syncToken at the start of performSync; the two are sent as the start
	 * and end datetimes of the fetch request.
	 */
	public String syncKey;
	/**
	 * Server-side SyncItem entries collected over all pages by fetchSyncInfo, then pruned or
	 * rewritten by the resolve methods and consumed by syncFromSvr.
	 */
	public Vector changeItems;
	/**
	 * Reset to Long.MIN_VALUE by syncFromSvr; if it is still MIN_VALUE afterwards, nothing raised
	 * it and the server time is left unchanged.
	 */
	public long maxTimestamp;
	
	/**
	 * 以下为PushChanges时用到的变量
	 */
	public Vector deleteItems;  
	/**
	 * Pending local records from prepareLocalChanges; the push loops send them in pages built by
	 * the create*Request hooks.
	 */
	public Vector newItems; 
	public Vector updateItems; 
    /**
     * Set only when pushChangesToServer finds something to send; after a successful run it is one
     * of the conditions for posting another sync event.
     */
    public boolean hasChanges = false;

	/**
	 * 以下为公共的数据和方法
	 */
	public int totalCount;
	/**
	 * progressCount and totalCount feed the status progress; pageSize is overwritten with the
	 * download or upload page size before each phase, and fetchSyncInfo sets it to 100.
	 */
	public int progressCount;
	public int pageIndex;
	public int pageSize; 
	/**
	 * Cursors into newItems, updateItems and deleteItems. pushChangesToServer resets them to 0 but
	 * never advances them, so the request builders must advance them or the upload loops do not
	 * end.
	 */
	public int newItemIndex;
	public int updateItemIndex;
	public int deleteItemIndex;
	private long syncStamp;
	
	/**
	 * Either "new" for incremental or "all" for full sync; "all" makes fetchSyncInfo request from
	 * server time 1.
	 */
	public String syncMode = "new";
	
	public SyncTableStore primaryStore;
	public SyncTableStore secondaryStore;
	/**
	 * Created lazily by every status setter and by getStatus, so callers never see it null.
	 */
	private SyncStatus status;
	
	/**
	 * Reused buffer holding the items of the current download page; cleared after each page.
	 */
	public Vector batchItems;
	public Vector tempItems; 
	
	public abstract String getSyncType();
	
	public abstract String getUserId();
	public abstract boolean isSyncEnabled();
	public abstract boolean hasLocalStore();
	public abstract long getLocalTimeStamp();
	public abstract long getSvrTimeStamp();
	public abstract int getLocalRecordCount();
	public abstract void prepareLocalChanges();
	public abstract int getSyncFlags();
	public abstract String getSyncUrl();
	public abstract String getNewItemApi();
	public abstract String getUpdateItemApi();
	public abstract String getDeleteItemApi();
	public abstract String getLuidFeedbackApi();
	public abstract int getUploadPageSize();
	public abstract int getDownloadPageSize();
	/**
	 * May return null; the upload loop then sends nothing for that pass and tests its index again.
	 */
	public abstract ChangeBundle createNewItemRequest();
	public abstract ChangeBundle createUpdateItemRequest();
	public abstract ChangeBundle createDeleteItemRequest();
	public abstract void onUpdateItemDone();
	public abstract void onDeleteItemDone();
	public abstract void onSvrTimeUpdated();
	/**
	 * Receives the guids of one page of server "set" items together with the page's feedback
	 * packet.
	 */
	public abstract void sendUpdatedRecords(IdList itemList, SyncUploadList syncList);
	/**
	 * Gets the luids of one page of server deletions whose upload flag is still set;
	 * clearLocalFlags is then called with the same list.
	 */
	public abstract void purgeLocalRecords(ArrayList luidList) throws IOException;
	public abstract void removeLocalRecords(ArrayList guidList);
	public abstract void clearLocalFlags(ArrayList luidList);
	public abstract int getRecordCount();
	public abstract boolean hasLocalRecord(long recordId);
	public abstract void saveLastSyncTime(long syncTime);
	public abstract void prepareItems(Vector items);//用于批量提交前的item处理
	public abstract SyncUploadList createBatchPacket();
    /**
     * Receives the guids of one page of server additions that need their details downloaded; items
     * without the download flag are added to the packet by syncFromSvr instead.
     */
    public abstract void fetchDetailsForGuids(IdList itemList, SyncUploadList syncList) throws IOException;
    public abstract void setSyncSuccess(boolean isSuccess);
    public abstract void onStatusChanged();
	
	/**
	 * Applies server changes in three phases: additions, then updates, then deletions. Each phase
	 * cuts its list into pages of getDownloadPageSize items, builds a packet, checks for
	 * cancellation, lets a hook fill the packet, and sends the luid/guid feedback. At the end the
	 * server time is moved to the highest timestamp seen, if it is newer.
	 */
	public void syncFromSvr() throws Exception {
		int size = 0;
		if(changeItems == null || changeItems.size() <= 0) {
			return;
		}
		
		// Progress counts every change item, so the three phases together advance progressCount
		// from 0 to totalCount.
		totalCount = changeItems.size();
		progressCount = 0;
		setStatusProgress(SyncStatus.SYNC_IN_S2C, progressCount, totalCount);		

		// Must be positive: the page checks below take (i+1) % pageSize, which throws
		// ArithmeticException for 0.
		pageSize = getDownloadPageSize();
		maxTimestamp = Long.MIN_VALUE;
		ArrayList deleteItemList = null;
		ArrayList updateItemList = null;
		ArrayList addItemList = null;
		SyncItem item;
		// Sorts each change by action. Long.parseLong throws on an empty or non-numeric luid for
		// "set"; performSync runs fixMissingLuidChanges first so empty-luid sets arrive as "add".
		for(int i = 0; i < totalCount; i++) {
			item = (SyncItem) changeItems.get(i);
			
			// A "set" whose luid has no local record is treated as an addition with luid "-1";
			// otherwise it goes to the update list.
			if(item.getAction().equals("set")){
				if(!hasLocalRecord(Long.parseLong(item.getLuid()))){
                    LogUtils.logInfo(logTag, "Tried to update a non existing contact. Creating a new one.");
                    item.setLuid("-1"); //force LaBi to create a new one.
					if(addItemList == null) {
                        addItemList = new ArrayList();
					}
					addItemList.add(item);
					LogUtils.logInfo(logTag, "Add item(luid = " + item.getLuid() + " , guid = " +item.getGuid()+" ) into addSvrList");
				}
				else{
					if(updateItemList == null){
                        updateItemList = new ArrayList();
					}
					updateItemList.add(item);
                    LogUtils.logInfo(logTag, "Add item(luid = " + item.getLuid() + " , guid = " +item.getGuid()+" ) into setSvrList");
				}
			}else if(item.getAction().equals("del")) {
				if(deleteItemList == null) {
                    deleteItemList = new ArrayList();
				}
				deleteItemList.add(item);
                LogUtils.logInfo(logTag, "Add item(luid = " + item.getLuid() + " , guid = " +item.getGuid()+" ) into delSvrList");
			}else{
				if(addItemList == null){
                    addItemList = new ArrayList();
				}
				addItemList.add(item);
                LogUtils.logInfo(logTag, "Add item(luid = " + item.getLuid() + " , guid = " +item.getGuid()+" ) into addSvrList");
			}
		}
		
		if(batchItems != null) {
			batchItems.clear();
		}else {
			batchItems = new Vector();
		}
		// add item
		if(addItemList != null ) {
			IdList itemList =  new IdList();
			size = addItemList.size();
			for(int i = 0; i < size; i++) {
				progressCount++;
				
				item = (SyncItem) addItemList.get(i);
				batchItems.add(item);
				// Only items flagged for download have their guid sent to fetchDetailsForGuids;
				// resolveChanges clears this flag for server additions already mapped to a local
				// luid.
				if(item.getDownloadFlag() == true) {
					itemList.addId(item.getGuid());
				}
				
				// 分组处理
				if((i+1) % pageSize == 0 || (i+1) == size) {
					
					SyncUploadList syncList = createBatchPacket(); //生成SyncUploadList对象syncList。（后续的工作是填充syncList）
					
					// Cancellation is checked after the packet is created but before any network
					// call for this page.
					if (SyncScheduler.getInstance().isPending()) {
						throw new NestedException(" syncFromSvr() labi sync is canceled");
					}
					
					if(itemList.getCount() > 0) {
						fetchDetailsForGuids(itemList, syncList);
					}
					
					// Items with the download flag are left to fetchDetailsForGuids; the rest go
					// into the packet as they are.
					for(int j = 0; j < batchItems.size(); j++) {
						SyncItem thisItem = (SyncItem) batchItems.get(j);
						if(thisItem != null && thisItem.getDownloadFlag() == false) {
							syncList.addItem(thisItem);
						}
					}
					
					// Sends nothing if the packet is empty; a failed send throws and ends the
					// whole sync.
					sendLuidGuidFeedback(syncList); 
					// Clearing both buffers here keeps items from one page out of the next.
					batchItems.clear();
					itemList.clearIds();
					syncList = null; 

					setStatusProgress(SyncStatus.SYNC_IN_S2C, progressCount, totalCount);
				}
			}		
		}
		// set item 特殊处理
		if(updateItemList != null) {
			// Every update guid is handed to sendUpdatedRecords; this phase adds nothing to the
			// packet itself.
			IdList itemList =  new IdList();
			size = updateItemList.size();
			for(int i = 0; i < size; i++) {
				progressCount++;
				
				item = (SyncItem) updateItemList.get(i);
				batchItems.add(item);
				itemList.addId(item.getGuid());
				
				// 分组处理
				if((i+1) % pageSize == 0 || (i+1) == size) {
					SyncUploadList syncList = createBatchPacket();
					
					if (SyncScheduler.getInstance().isPending()) {
						throw new NestedException(" syncFromSvr() labi sync is canceled");
					}
					
					if(itemList.getCount() > 0) {
						sendUpdatedRecords(itemList, syncList);
					}

					sendLuidGuidFeedback(syncList);
					batchItems.clear();
					itemList.clearIds();
					syncList = null;	
					setStatusProgress(SyncStatus.SYNC_IN_S2C, progressCount, totalCount);
				}
			}
		}
		// del item
		if(deleteItemList != null) {
			size = deleteItemList.size();
			for(int i = 0; i < size; i++) {
				
				progressCount++;
				item = (SyncItem) deleteItemList.get(i);
				batchItems.add(item);
				if((i+1) % pageSize == 0 || (i+1) == size) {
					
					if (SyncScheduler.getInstance().isPending()) {
						throw new NestedException("syncFromSvr() labi sync is canceled");
					}
					
					SyncUploadList syncList = createBatchPacket();
                    ArrayList tobeDeletedContacts = null;
                    for (Object o : batchItems) {
                        SyncItem thisItem = (SyncItem) o;
                        // Only deletions that kept their upload flag are purged locally;
                        // resolveChanges clears the flag where there is no pending local record to
                        // remove.
                        if (thisItem.getUploadFlag()) {
                            if (tobeDeletedContacts == null) {
                                tobeDeletedContacts = new ArrayList();
                            }
                            tobeDeletedContacts.add(thisItem.getLuid());
                        }

                        //LUID或GUID为空的项不加入列表
                        if (!TextUtils.isEmpty(thisItem.getLuid()) && !TextUtils.isEmpty(thisItem.getGuid()))
                            syncList.addItem(thisItem);

                        // Deletions raise maxTimestamp here. Added and updated records raise it in
                        // the subclasses' fetchDetailsForGuids and sendUpdatedRecords.
                        if (thisItem.getTimestamp() > maxTimestamp) {
                            maxTimestamp = thisItem.getTimestamp();  //保持maxTimestamp为本次同步最大的时间戳
                        }
                    }

                    // Purge first, then clear flags on the same luids; an IOException from the
                    // purge aborts the sync before the feedback is sent.
                    if (tobeDeletedContacts != null && tobeDeletedContacts.size() > 0) {
                        purgeLocalRecords(tobeDeletedContacts);
                        clearLocalFlags(tobeDeletedContacts);
                    }

                    sendLuidGuidFeedback(syncList);
					batchItems.clear();
					syncList = null;
					setStatusProgress(SyncStatus.SYNC_IN_S2C, progressCount, totalCount);
				}
			}			
		}
		
		// Only moves the server time forward; setLastSvrTime throws on failure, which performSync
		// reports as a failed sync.
		if(maxTimestamp != Long.MIN_VALUE && maxTimestamp > lastSvrTime) {
			setLastSvrTime(maxTimestamp);
		}
	}
	
	/**
	 * Turns "set" items with an empty luid into "add" so syncFromSvr never parses an empty luid.
	 */
	private void fixMissingLuidChanges() {
		if (changeItems != null) {
			for (Object obj : changeItems) {
				SyncItem item = (SyncItem) obj;
				// Only "set" actions change; a "del" with an empty luid stays as it is, and
				// syncFromSvr leaves it out of the feedback packet.
				if (TextUtils.isEmpty(item.getLuid()) && "set".equals(item.getAction())) {
					item.setAction("add");
				}
			}
		}
	}

	/**
	 * Reconciles server changes with pending local changes for engines other than GroupMemberSync.
	 * Each server item is first matched through primaryStore by guid: a server delete drops local
	 * updates and deletes of that luid; a server set is dropped when a local update exists; a
	 * server add is bound to the mapped luid. A second check keyed on the item's luid decides
	 * which side wins.
	 */
	private void resolveChanges() {

		if (changeItems != null && changeItems.size() > 0) {
            Iterator iterator = changeItems.iterator();
			while (iterator.hasNext()) {
                SyncItem changeItem = (SyncItem) iterator.next();
				// Empty when the guid is not yet mapped to a local record.
				String newLuid = primaryStore.getLuid(changeItem.getGuid());
				String action = changeItem.getAction();

				//changeItem's GUID is already mapped to a local LUID
				if (!TextUtils.isEmpty(newLuid)) {
					if (action.equals("del")) {
						if (updateItems != null) {
							removeItemsByLuid(updateItems, newLuid);
						}
						if (deleteItems != null) {
							removeItemsByLuid(deleteItems, newLuid);
						}
						// Mapped server deletions skip the second check and keep their upload
						// flag, so syncFromSvr purges the local record.
						continue;
					}
					
					if (action.equals("set")) {
						if (updateItems != null) {
                            SyncRecord existingItem = findItemByLuid(updateItems, newLuid);
							if (existingItem != null) {
								// The local update wins: the server set is removed and the local
								// one is pushed.
								iterator.remove();
								continue;
							}
						}
					} else if (action.equals("add")) {
						// The server addition already has a local record: it is bound to that
						// luid, given the stored revision, kept from downloading, and any local
						// update of the luid is dropped.
						changeItem.setLuid(newLuid);
						changeItem.setClistamp(primaryStore.getRevision(newLuid));
						changeItem.setDownloadFlag(false);
						changeItem.setDeleteFlag(true);
						if (updateItems != null) {
							removeItemsByLuid(updateItems, newLuid);
						}
					}
				}
				// Uses the item's luid, which the add branch may just have replaced with the
				// mapped one.
				if (primaryStore.containsKey(changeItem.getLuid())) {
					//changeItem already has an entry in primary store
					if (updateItems != null && containsLuid(updateItems, changeItem.getLuid())) {
						// The server change wins over a pending local update of the same luid.
						removeItemsByLuid(updateItems, changeItem.getLuid());
					} else if(deleteItems != null && containsLuid(deleteItems, changeItem.getLuid())) {
						// A pending local delete wins: the server change is dropped and the delete
						// is pushed.
						iterator.remove();						
					}
					else if (newItems != null &&  containsLuid(newItems, changeItem.getLuid())) {
						//do nothing
					}
					else if ("del".equals(action)) {
						// A server delete with no pending local change loses its upload flag, so
						// syncFromSvr will not purge a local record for it.
						changeItem.setUploadFlag(false);
					}
					
				} else {
					//changeItem does not yet have an entry in primary store
					if (newItems != null && containsLuid(newItems, changeItem.getLuid())) {
						//changeItem is a new contact on local store
						if (action.equals("del")) {
							// A server delete of a record created only locally keeps the local
							// record by clearing the upload flag; a set becomes an add.
							changeItem.setUploadFlag(false);
						} else if (action.equals("set")) {
							changeItem.setAction("add");
						} else if (action.equals("add")) {
							//do nothing
						}
						
					} else {

						// Same handling as the branch above, for luids not in newItems either.
						if (action.equals("del")) {
							changeItem.setUploadFlag(false);
						} else if (action.equals("set")) {
							changeItem.setAction("add");
						} else if (action.equals("add")) {
							//do nothing
						}						
					}
				}
			}
		}

	}
	
	/**
	 * Reconciliation used for GroupMemberSync: the mapping is looked up by gid, and local records
	 * match when both their luid and cids equal the change's luid and lid. For a mapped change, a
	 * matching local delete is dropped if the server also deletes, otherwise the server change is
	 * dropped; a matching local new item is always dropped. Unmapped server deletions lose their
	 * upload flag.
	 */
	private void resolveChangesAlt() {
		if (changeItems != null && changeItems.size() > 0) {
            Iterator changeIterator = changeItems.iterator();
			while (changeIterator.hasNext()) {
                SyncItem changeItem = (SyncItem) changeIterator.next();
				String newLuid = primaryStore.getLuid(changeItem.getGid());
				String action = changeItem.getAction();
				//check if existing
				if (!TextUtils.isEmpty(newLuid)) {
					//a local deletion with the same LUID/LID pair: drop it if the server deletes too, else drop the server change
					if (deleteItems != null && deleteItems.size() > 0) {
                        Iterator deleteIterator = deleteItems.iterator();
						while (deleteIterator.hasNext()) {
                            SyncRecord deleteItem = (SyncRecord) deleteIterator.next();
							if (deleteItem.getLuid().equals(changeItem.getLuid()) && deleteItem.getCids().equals(changeItem.getLid())) {
								if ("del".equals(action)) {
									deleteIterator.remove();
								} else {
									changeIterator.remove();
								}
								// Only the first matching local delete is handled.
								break;
							}
						}
					}
					//remove the new local item with the same LUID/LID pair
					if (newItems != null && newItems.size() > 0) {
                        Iterator newIterator = newItems.iterator();
						while (newIterator.hasNext()) {
                            SyncRecord newItem = (SyncRecord) newIterator.next();
							if (newItem.getLuid().equals(changeItem.getLuid()) && newItem.getCids().equals(changeItem.getLid())) {
								newIterator.remove();
								break;
							}
						}
					}
					// Mapped changes never reach the upload-flag branch below.
					continue;
				} else {
					if ("del".equals(action)) {
						changeItem.setUploadFlag(false);
					}
				}
			}
		}
	}

	/**
	 * Runs one sync and returns 0 on success or a non-zero code from the failure paths below. A
	 * full two-way sync is forced when the service reports state 1 or the local record count is 0,
	 * with both map tables reset first. The event's direction then chooses which gathering steps
	 * run before push and pull.
	 */
	public int performSync(SyncEvent event) {
		
		// Returned when resetMapStore throws.
		int result = 65540;

		syncMode = "new";
		if(hasLocalStore()) {
			setStatusMessage(SyncStatus.SYNC_START);
			int state = LaBiService.instance.getSyncState(getUserId());
			
			// State 2 fails at once, before any list is cleared or request sent.
			if(state == 2) {

				if(event.canRetry()) {
					setStatusMessage(SyncStatus.SYNC_FAIL_BUT_WAIT);
				}else {
					setStatusMessage(SyncStatus.SYNC_FAIL);
				}
				setSyncSuccess(false);
				return 65538;
			}
			if(state == 1) {
				event.setDirection(17);
				syncMode = "all";
				try{
					resetMapStore();
				}catch(Exception e) {
                    e.printStackTrace();
                    LogUtils.logError(logTag, "sync() resetMapStore() Exception:" + e.toString());
                    LogUtils.logError(logTag, e.toString());
					if(event.canRetry()) {
						setStatusMessage(SyncStatus.SYNC_FAIL_BUT_WAIT);
					}else {
						setStatusMessage(SyncStatus.SYNC_FAIL);
					}
					setSyncSuccess(false);
					return result;					
				}
			}
		}

		// 本地记录数为0时，则重新全量同步
		if(isSyncEnabled() && "new".equals(syncMode) && getLocalRecordCount() == 0) {
			LogUtils.logInfo(logTag, "local count is 0");
			// Skipped when state 1 already forced full mode, so the map tables are reset at most
			// once per run.
			event.setDirection(17);
			syncMode = "all";
			try{
				resetMapStore();
			}catch(Exception e) {
                e.printStackTrace();
                LogUtils.logError(logTag, "sync() resetMapStore()11 Exception:" + e.toString());
                LogUtils.logError(logTag, e.toString());
				if(event.canRetry()) {
					setStatusMessage(SyncStatus.SYNC_FAIL_BUT_WAIT);
				}else {
					setStatusMessage(SyncStatus.SYNC_FAIL);
				}
				setSyncSuccess(false);
				return result;					
			}
		}

		// Clears leftovers from the previous run; lists that are null stay null until a hook or
		// fetchSyncInfo creates them.
		hasChanges = false;
		syncToken = null;
		syncKey = null;
		if (newItems != null) {
			newItems.clear();
		}
		if (updateItems != null) {
			updateItems.clear();
		}
		if (deleteItems != null) {
			deleteItems.clear();
		}
		if (changeItems != null) {
			changeItems.clear();
		}
		
		try {
            if (event.getDirection() == 16) {
                //case 1: sync to server only
                prepareLocalChanges(); //处理手机本地增删改的通讯录并保存至mapstore

            } else  if (event.getDirection() == 1) {
                //case 2: sync from server only
                if ("new".equals(syncMode)) {
                    // With no synced records, the download falls back to full mode.
                    int recordCount = getRecordCount();
                    LogUtils.logInfo(logTag, "sync record count is:" + recordCount);
                    if (recordCount <= 0) {
                        syncMode = "all";
                    }
                }
                
                lastLocalTime = getLocalTimeStamp();

                lastSvrTime = getSvrTimeStamp(); // 只下载数据，直接读服务器时间戳
                // fixMissingLuidChanges must run after the fetch and before syncFromSvr, which
                // parses each "set" luid as a number.
                fetchSyncInfo();
                fixMissingLuidChanges();
                
            } else if (event.getDirection() == 17) {
                //case 3: sync both ways
                if ("new".equals(syncMode)) {
                    int recordCount = getRecordCount();
                    LogUtils.logInfo(logTag, "sync record count is:" + recordCount);
                    if (recordCount <= 0) {
                        syncMode = "all";
                    }
                }

                // The server time is read before local changes are gathered; the server fetch
                // comes after, so the reconciliation sees both lists complete.
                lastSvrTime = getSvrTimeStamp();
                prepareLocalChanges();
                fetchSyncInfo();
				if (this instanceof GroupMemberSync) {
					resolveChangesAlt();
				} else {
					resolveChanges();
				}
				fixMissingLuidChanges();
            }
			
			// Local changes are pushed before server changes are applied. With direction 16
			// changeItems stays empty, so syncFromSvr returns at once.
			pushChangesToServer();
			syncFromSvr();
            // One timestamp is used for both the saved sync time and syncStamp so they match.
            long now = System.currentTimeMillis();
            saveLastSyncTime(now);
			setSyncStamp(now);
			setStatusMessage(SyncStatus.SYNC_SUCCESS);
			setSyncSuccess(true);
            // Posts one more event after a successful run that pushed local changes, only if no
            // event with these flags is queued, the sync type is not "1", and ContactService.debug
            // is false.
            if (!"1".equals(getSyncType()) &&
                        !SyncScheduler.getInstance().hasEventOfType(getSyncFlags()) &&
                            hasChanges &&
                                !ContactService.debug) {
                ContactService.debug = false;
                LogUtils.logError(logTag, "readd a sync event after sync");
                SyncScheduler.postEventWithFlags(getSyncFlags(), 1, 16781312);
            }

			result = 0;
		} catch (NestedException le) {
            le.printStackTrace();
            LogUtils.logError(logTag, "sync() LaBiException:" + le.toString());
            LogUtils.logError(logTag, le.toString());
			// Cancellation ends with SYNC_END and does not call setSyncSuccess.
			setStatusMessage(SyncStatus.SYNC_END);
			result = 16;
		} catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(logTag, "sync() Exception:" + e.toString());
            LogUtils.logError(logTag, e.toString());
			if(event.canRetry()) {
				setStatusMessage(SyncStatus.SYNC_FAIL_BUT_WAIT);
			}else {
				setStatusMessage(SyncStatus.SYNC_FAIL);
			}
			setSyncSuccess(false);
			result = 65544;
		}

		return result;
	}

    /**
	 * Resets both mapping tables.
	 */
	public void resetMapStore() {
		if (primaryStore != null) {
			primaryStore.resetTable();
		}
		if (secondaryStore != null) {
			secondaryStore.resetTable();
		}
	}

	/**
	 * Closes the mapping tables and drops all item lists.
	 */
	public void release() {
		if (primaryStore != null) {
			primaryStore.close();
			primaryStore = null;
		}
		if (secondaryStore != null) {
			secondaryStore.close();
			secondaryStore = null;
		}
		if (changeItems != null) {
			changeItems.clear();
			changeItems = null;
		}
		if (newItems != null) {
			newItems.clear();
			newItems = null;
		}
		if (updateItems != null) {
			updateItems.clear();
			updateItems = null;
		}
		if (deleteItems != null) {
			deleteItems.clear();
			deleteItems = null;
		}
		if (batchItems != null) {
			batchItems.clear();
			batchItems = null;
		}
		if (tempItems != null) {
			tempItems.clear();
			tempItems = null;
		}
	}

	/**
	 * failCount is stored as the synced count and the status string as the account; every setter
	 * here notifies onStatusChanged after updating.
	 */
	public void setStatusCount(String status, int totalCount, int failCount) {
        if (this.status == null) {
            this.status = new SyncStatus();
        }
        this.status.setAccount(status);
        this.status.setTotalCount(totalCount);
        this.status.setSyncedCount(failCount);
        onStatusChanged();
    }

    public void setStatusMessage(String message) {
        if (status == null) {
			status = new SyncStatus();
        }
        status.setAccount(message);
        onStatusChanged();
    }

	/**
	 * Progress is stored through setFailCount and the total through setSuccessCount; readers of
	 * the status must use those fields.
	 */
	public void setStatusProgress(String message, int progress, int total) {
		if (status == null) {
			status = new SyncStatus();
		}
		status.setAccount(message);
		status.setFailCount(progress);
		status.setSuccessCount(total);
        onStatusChanged();		
	}
	
	/**
	 * exist goes to the skip count, updated to the synced count and added to the error count.
	 */
	public void setStatusDetail(String message, int totalCount, int exist, int updated, int added) {
		if (status == null) {
			status = new SyncStatus();
		}
		status.setAccount(message);
		status.setTotalCount(totalCount);
		status.setSyncedCount(updated);
		status.setSkipCount(exist);
		status.setErrorCount(added);
        onStatusChanged();
	}

    public SyncStatus getStatus() {
        if(status == null){
            status = new SyncStatus();
        }
        return status;
    }


    /**
	 * Push local changes to server 
	 * @throws Exception
	 */
	private void pushChangesToServer() throws Exception {

        // Sizes are taken once before any request, and the loops below run against these fixed
        // bounds.
        int itemSize = 0;
		int newItemSize = 0;
		int updateItemSize = 0;
		int deleteItemSize = 0;
        if (newItems != null) {
            itemSize += newItems.size();
            newItemSize = newItems.size();
        }
        if (updateItems != null) {
            itemSize += updateItems.size();
            updateItemSize = updateItems.size();
        }
        if (deleteItems != null) {
            itemSize += deleteItems.size();
            deleteItemSize = deleteItems.size();
        }
		LogUtils.logInfo(logTag, "newItemSize:" + newItemSize );
		LogUtils.logInfo(logTag, "updateItemSize:" + updateItemSize );
		LogUtils.logInfo(logTag, "deleteItemSize:" + deleteItemSize );
		
		// With nothing to send, hasChanges stays false and no status is posted.
		if(itemSize > 0) {
			setStatusMessage(SyncStatus.SYNC_START);
			hasChanges = true;			
			progressCount = 0;
			totalCount = itemSize;
			
			setStatusProgress(SyncStatus.SYNC_IN_C2S, progressCount, totalCount);			
			
			// new item, update item, delete item to svr 
			newItemIndex = 0;
			updateItemIndex = 0;
			deleteItemIndex = 0;
			
			// delete item
			if (deleteItemSize > 0 && deleteItemSize > deleteItemIndex) {
				// Set for the request builders to read when sizing each page.
				pageSize = getUploadPageSize();
				while(deleteItemIndex < deleteItemSize) {
					ChangeBundle changeBundle = createDeleteItemRequest();
					if(changeBundle != null) {
						if (SyncScheduler.getInstance().isPending()) {
							throw new NestedException("syncToSvr() labi sync is canceled");
						}
						
						ApiResult ret = LabiApi.sendPacket(changeBundle.toXml(),
	                            getDeleteItemApi(), new AddToSvrParser());
						// The response is recorded in the status before a bare Exception ends the
						// sync as failed.
						if (ApiResult.isIqFailure(ret)) {
							getStatus().updateFromResponse(ret);
							LogUtils.logError(logTag, "syncToSvr() deleteitem apiResult error:" + ret.getErrorCode());
							throw new Exception();
						}
						onDeleteItemDone();
						// progressCount is not advanced here; the status shows whatever the hooks
						// have set it to.
						setStatusProgress(SyncStatus.SYNC_IN_C2S, progressCount, totalCount);
					}
				}
			}
			
			// update item
			if (updateItemSize > 0 && updateItemSize > updateItemIndex) {
				pageSize = getUploadPageSize();
				// Items are prepared once before the first update page is built.
				prepareItems(updateItems);
				while(updateItemIndex < updateItemSize) {
					ChangeBundle changeBundle = createUpdateItemRequest();
					if(changeBundle != null) {
						// 更新服务器联系人
						
						if (SyncScheduler.getInstance().isPending()) {
							throw new NestedException("syncToSvr() labi sync is canceled");
						}

						ApiResult ret = LabiApi.sendPacket(changeBundle.toXml(),
	                            getUpdateItemApi(), new AddToSvrParser());
						if (ApiResult.isIqFailure(ret)) {
							getStatus().updateFromResponse(ret);
							LogUtils.logError(logTag, "syncToSvr() updateitem apiResult error:" + ret.getErrorCode());
							throw new Exception();
						}
						onUpdateItemDone();
						setStatusProgress(SyncStatus.SYNC_IN_C2S, progressCount, totalCount);
					}
				}
			}
			
			// new item
			if (newItemSize > 0 && newItemSize > newItemIndex) {
				pageSize = getUploadPageSize();
				// Items are prepared once before the first new-item page is built.
				prepareItems(newItems);
				while(newItemIndex < newItemSize) {
					ChangeBundle changeBundle = createNewItemRequest();
					if(changeBundle != null) {

						if (SyncScheduler.getInstance().isPending()) {
							throw new NestedException("syncToSvr() labi sync is canceled");
						}
						
						ApiResult ret = LabiApi.sendPacket(changeBundle.toXml(),
	                            getNewItemApi(), new AddToSvrParser());
						if (ApiResult.isIqFailure(ret)) {
							getStatus().updateFromResponse(ret);
							LogUtils.logError(logTag, "syncToSvr() newitem apiResult error:" + ret.getErrorCode());
							throw new Exception();
						}
						
						// The payload must be a GuidList; the server's guids for the added records
						// are handed to removeLocalRecords.
						GuidList guidList = (GuidList) ret.getPayload();
						
						// remove the items that have been successfully added
						removeLocalRecords(guidList.getGuids());
						
						setStatusProgress(SyncStatus.SYNC_IN_C2S, progressCount, totalCount);

					}
				}
			}
		}
		
	}
	
	/**
	 * Skips the call when the packet is null or empty.
	 */
	private void sendLuidGuidFeedback(SyncUploadList syncList) throws Exception {
		if(syncList != null && syncList.getCount() > 0) {
			ApiResult ret = LabiApi.sendPacket(syncList.toXml(),
                    getLuidFeedbackApi(), new SyncQueryProvider());
			if (ApiResult.isIqFailure(ret)) {
				getStatus().updateFromResponse(ret);
				LogUtils.logError(logTag, "sendLuidGuidFeedbackPacket() apiResult error:" + ret.getErrorCode());
				throw new Exception();
			}
		}
	}


    /**
	 * Pull changes from server 
	 * @throws Exception
	 */
	public void fetchSyncInfo() throws Exception {

		setStatusMessage(SyncStatus.SYNC_START);
		// A zero server time means no previous sync: full mode is forced and, as in any full sync,
		// the server is asked for changes since time 1.
		if (this.lastSvrTime == 0L) {
			syncMode = "all";
			this.lastSvrTime = 1L;
		} else if ("all".equals(syncMode)) {
			this.lastSvrTime = 1L;
		}
		pageIndex = 0;
		// Fixed at 100 here, independent of getDownloadPageSize.
		pageSize = 100;
		String  next = null ;
				
		if(changeItems != null) {
			changeItems.clear();
		}
		
		// One request object is reused; only its page fields, mode, next and prev are reset per
		// page.
		SyncFetchRequest syncItem = new SyncFetchRequest(); 
		syncItem.setSDatetime(syncToken);
		syncItem.setEDatetime(syncKey);
		long ts;
		int recordCount;
		do {
			pageIndex++;
			
			syncItem.setSync(syncMode);
			syncItem.setNext(next);
			syncItem.setPrev(lastSvrTime);
			syncItem.setPage(String.valueOf(pageIndex ));
			syncItem.setPages(String.valueOf(pageSize));
			
			if(getSyncFlags() == 1048576) {
				syncItem.setVersion("1.0");
			}
			
			if (SyncScheduler.getInstance().isPending()) {
				throw new NestedException("getSyncInfo() labi sync is canceled");
			}

			ApiResult ret = null;
            IQProvider parser;
            // Contact groups use their own response parser; the payload must still be a SyncQuery.
            if (this instanceof ContactGroupSyncService) {
                parser = new SyncContactGroupIQParser();
            } else {
                parser = new SyncFromSvrIQProvider();
            }
			ret = LabiApi.sendPacket(syncItem.toXml(),
                    getSyncUrl(), parser);

			if (ApiResult.isIqFailure(ret)) {
				getStatus().updateFromResponse(ret);
				LogUtils.logError(logTag, "getSyncInfo() apiResult error:" + ret.getErrorCode());
				throw new Exception();
			}
			
			SyncQuery syncQuery = (SyncQuery) ret.getPayload();
			// next is taken from the first page's timestamp and sent unchanged on later pages.
			if (next == null) {
				next = String.valueOf(syncQuery.getTimestamp());
			}
			ts = syncQuery.getTimestamp();
			recordCount = syncQuery.getItemCount();
			if (recordCount > 0) {
				ArrayList items = syncQuery.getItems();
				if (items != null && items.size() > 0) {
					if(changeItems == null) {
						changeItems = new Vector();
					}
                    Iterator itr = items.iterator();
					while (itr.hasNext()) {
                        SyncItem item = (SyncItem) itr.next();
						changeItems.add(item);
					}
				}
			}
		} while (recordCount > pageIndex * pageSize);

		//没有变更时直接更新服务器时间戳
		if ((changeItems == null || changeItems.size() == 0) && ts > lastSvrTime) {
			// When changes were received, syncFromSvr moves the server time instead.
			setLastSvrTime(ts);
		}
	}

	/**
	 * Stores the server time remotely and then locally; lastSvrTime and onSvrTimeUpdated change
	 * only after the server accepts it. Any failure is rethrown as a generic Exception.
	 */
	private void setLastSvrTime(long svrTime) throws Exception {
		AppSyncInfo stampPacket = new AppSyncInfo();
		stampPacket.setApp(getUserId());
		stampPacket.setLastSvr(svrTime);
		try {
			ApiResult ret = LabiApi.sendPacket(stampPacket.toXml(),
					"sync.stamp.set", new SyncQueryProvider());
			if (ApiResult.isIqFailure(ret)) {
				LogUtils.logError(logTag, "setLastSvrTime() apiResult error:" + ret.getErrorCode());
				getStatus().updateFromResponse(ret);
				throw new Exception();
			}
			this.lastSvrTime = svrTime;
			onSvrTimeUpdated();
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.logError(logTag, "setLastSvrTime() Exception:" + e.toString());
			LogUtils.logError(logTag, e.toString());
			throw new Exception("set lastsvrtime fail");
		}
	}
	
	/**
	 * Set by performSync to the same time passed to saveLastSyncTime after a successful run.
	 */
	public void setSyncStamp(long value) {
		syncStamp = value;
	}
	
	public long getSyncStamp() {
		return syncStamp;
	}

	// utility methods
    private void removeItemsByLuid(Vector items, String luid) {
        Iterator changeIterator = items.iterator();
        while (changeIterator.hasNext()) {
            SyncRecord updateItem = (SyncRecord) changeIterator.next();
            if (updateItem.getLuid().equals(luid)) {
                changeIterator.remove();
            }
        }
    }

    /**
     * Returns the first entry with the luid, or null if none matches.
     */
    private SyncRecord findItemByLuid(Vector items, String luid) {
        Iterator changeIterator = items.iterator();
        while (changeIterator.hasNext()) {
            SyncRecord updateItem = (SyncRecord) changeIterator.next();
            if (updateItem.getLuid().equals(luid)) {
                return updateItem;
            }
        }
        return null;
    }

    /**
     * Compares luids with equals, so every entry must have a non-null luid.
     */
    private boolean containsLuid(Vector items, String luid) {
        for (Object item : items) {
            SyncRecord updateItem = (SyncRecord) item;
            if (updateItem.getLuid().equals(luid)) {
                return true;
            }
        }
        return false;
    }

}
