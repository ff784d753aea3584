/*
 * Synchronizes Android contact groups with the server through SyncEngine hooks, using a mapping
 * table (tbl_cgs) that pairs each local group id with a server id, the last synced version and a
 * cids string. prepareLocalChanges diffs the provider's groups against that table into new, update
 * and delete lists. The create*ItemRequest methods page through those lists and keep each sent
 * page in tempItems for the callbacks that rewrite mapping rows. fetchDetailsForGuids and
 * sendUpdatedRecords go the other way: they download group details, write them to the provider and
 * the table, and report matched items in a SyncUploadList.
 */
package com.belvinia.labi.android.sync.contact;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract.Groups;
import android.text.TextUtils;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.sync.engine.IdList;
import com.belvinia.labi.android.sync.engine.SyncEngine;
import com.belvinia.labi.android.sync.engine.SyncItem;
import com.belvinia.labi.android.sync.engine.SyncRecord;
import com.belvinia.labi.android.sync.engine.SyncTableStore;
import com.belvinia.labi.android.sync.engine.SyncUploadList;
import com.belvinia.labi.android.ui.LaBiApp;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.PushEventNames;
import com.belvinia.labi.android.utility.ServiceMessenger;
import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;
import com.belvinia.labi.android.utility.iq.ChangeBundle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Vector;

public class ContactGroupSyncService extends SyncEngine
{
	//logging related variables.
	private final String logTag;

	//sync specific constants.
	private final String apiVersion;
	/**
	 * Server API method names; the getters below hand them to the engine, and getApiMethod is also
	 * used directly to download group details.
	 */
	private final String syncApiMethod;
	private final String addApiMethod;
	private final String setApiMethod;
	private final String delApiMethod;
	private final String getApiMethod;
	private final String setSvrApiMethod;
	
	// Group objects loaded through the group helper, keyed by local id.
	private Hashtable groupMap;

	// helper class for performing contact group related operations
	private ContactGroupManager groupHelper;

	//constructor...
    public ContactGroupSyncService()
    {
    	super();

    	//initialize constants.
    	logTag = "ContactGroupService";
    	apiVersion = "2";
    	syncApiMethod = "sync.ContactGroupS2C.sync";
    	addApiMethod = "sync.ContactGroup.add";
    	setApiMethod = "sync.ContactGroup.set";
    	delApiMethod = "sync.ContactGroup.del";
    	getApiMethod = "sync.ContactGroupS2C.get";
    	setSvrApiMethod = "sync.ContactGroupS2C.set";

    	// groupMap stays null until prepareItems runs, and the new and update request builders
    	// dereference it, so prepareItems must run before them.
    	this.groupMap = null;
    	// Rows of this table are read back with the columns _luid, _guid, _revision and _cids.
    	this.primaryStore = new SyncTableStore(LaBiApp.getInstance(), "tbl_cgs");
    	this.groupHelper = new ContactGroupManager(LaBiApp.getInstance());
	}
 
    /**
     * Linear search of the batch for the item whose guid equals the decimal text of gid, so gid 42
     * matches guid "42" but not "042"; returns null when nothing matches.
     */
    private SyncItem findGroupById(Vector items, long gid){
        SyncItem item = null;
        for(int i=0; i<items.size(); i++){
        	item = (SyncItem)items.get(i);
        	if(String.valueOf(gid).equals(item.getGuid())){
        		return item;
        	}
        }
        return null;
    }
    
	/**
	 * Builds mapping values for freshly written groups. rawKeys and groupList are read by the same
	 * index, so rawKeys entry i must be the local id of group i. One query fetches the provider
	 * version of every key through an IN list such as (12,15), and a key with no row or an empty
	 * version gets "". Each group's clist stamp is set to that version, and its value becomes
	 * groupId-version-cids, so group 900 at version 3 with no stored cids yields "900-3-". Returns
	 * null when the query gives no cursor.
	 */
	private ArrayList buildGroupValues(ArrayList rawKeys, ArrayList groupList)
	{
		ArrayList tempValues = null;
		
		LogUtils.logInfo(logTag, "bulkLoadValue group");
		StringBuffer idList = new StringBuffer();
		idList.append("(");
		for(int i=0; i<rawKeys.size(); i++){
			if(i < rawKeys.size()-1){
				idList.append((String)rawKeys.get(i)+",");
			}else{
				idList.append((String)rawKeys.get(i));
			}
		}
		idList.append(")");
		LogUtils.logInfo(logTag, "bulkLoadValue: sqlwher is "+idList);
		
		ContentResolver contentResolve = LaBiApp.getInstance().getContentResolver();
		
		String[] projection = new String[] {
		        Groups._ID, Groups.VERSION
		    };
		
		Cursor cursor = contentResolve.query(Groups.CONTENT_URI, projection, "_id IN " + idList, null, null);
		if(cursor!=null){
			tempValues = new ArrayList();
			Hashtable hashtable = new Hashtable(); 
			
			// Versions go into a table first because cursor order need not match the order of
			// rawKeys.
			while(cursor.moveToNext()){
	            String localId =  cursor.getString(0);
	            LogUtils.logInfo(logTag, "bulkLoadValue: id is "+localId);
	            if(localId!=null){
	            	hashtable.put(localId,cursor.getString(1));
	            }
	        }
			cursor.close();
			 
			for (int i = 0; i < rawKeys.size(); i++)
			{
				String revision = (String)hashtable.get(rawKeys.get(i));
				if(TextUtils.isEmpty(revision))
				{
					revision = "";
				}
				ContactGroup group = (ContactGroup)groupList.get(i);
				group.setClistStamp(revision);
				String cids = queryContactIds((String)rawKeys.get(i));
				if(TextUtils.isEmpty(cids)) cids = "";
				String value = group.getGroupId() + "-" + revision + "-" + cids;
				tempValues.add(value);
	        }
			LogUtils.logInfo(logTag, "bulkLoadValue: keysize is "+rawKeys.size());
			LogUtils.logInfo(logTag, "bulkLoadValue: valuesize is "+(tempValues!=null?tempValues.size():0));
	    }
		 
	    return tempValues;
	}
	
	/**
	 * Returns the _cids value of the last row getCids yields for this id, or null when the cursor
	 * is null or empty.
	 */
	private String queryContactIds(String groupId){
		String ids = null;
		Cursor c = primaryStore.getCids(groupId);
		if (c != null){
			int  c_cids = c.getColumnIndexOrThrow("_cids");
			c.moveToFirst();
			while (!c.isAfterLast()){
				ids = c.getString(c_cids);
				c.moveToNext();
			}
			c.close();
		}
		return ids;
	}
	
	@Override
	public SyncUploadList createBatchPacket()
	{
		return new ContactGroupListBuilder();
	}

	@Override
	public String getSyncType() 
	{ 
		return LaBiSettings.getCntStatus(); 
	}


	@Override
	public int getSyncFlags() 
	{
		return 256;
		
	}

	@Override
	public int getRecordCount()
	{
		return primaryStore.count();
	}

	@Override
	public void saveLastSyncTime(long time)
	{
		LaBiSettings.setContactTime(time);
	}

	/**
	 * Downloads details for the given server ids and passes them to groupHelper.bulkAddGroups,
	 * then records their mapping rows. A failed reply updates the status and throws, and any
	 * Throwable leaves unchanged through rethrowUnchecked. Each downloaded group is matched to its
	 * batch item by server id; the item takes the new local id and version, and it is added to
	 * result only when luid, guid and clistamp are all non-empty. maxTimestamp is raised to the
	 * largest timestamp among the matched items.
	 */
	@Override
	public void fetchDetailsForGuids(IdList guidList, SyncUploadList result)
	{
		try{
			ArrayList rawKeys = null;
			guidList.setUseGid(true);
			
			ApiResult apiResult = LabiApi.sendPacket(guidList.toXml(), getApiMethod, new ContactGroupFromSvrProvider());
			if(ApiResult.isIqFailure(apiResult)){
				this.getStatus().updateFromResponse(apiResult);
				LogUtils.logError(logTag, "processAddSvrList() apiResult error:"+apiResult.getErrorCode());
		        throw new Exception();
			}
			
			ContactGroupList groupList = (ContactGroupList)apiResult.getPayload();
        	ArrayList groups = groupList.getGroups();
			if(groups!=null && groups.size()>0)
			{
				LogUtils.logInfo(logTag, "syncContactFromSvr() bulkAdd start");
				rawKeys = (ArrayList)groupHelper.bulkAddGroups(groups);
				LogUtils.logInfo(logTag, "syncContactFromSvr() bulkAdd finish");
				
				LogUtils.logInfo(logTag, "syncContactFromSvr() bulkLoadValue start");
				// buildGroupValues pairs these keys with the groups by index and sets each group's
				// clist stamp, which the loop below copies into the batch items.
				ArrayList keyValues = buildGroupValues(rawKeys, groups);
				LogUtils.logInfo(logTag, "syncContactFromSvr() bulkLoadValue finish");
				
			    LogUtils.logInfo(logTag, "syncContactFromSvr() batchAdd start");
			    // replaceRecords writes one mapping row per returned local id, using the
			    // groupId-version-cids value.
			    this.primaryStore.replaceRecords(rawKeys, keyValues);
			    LogUtils.logInfo(logTag, "syncContactFromSvr() batchAdd finish");

			    
			    for(ListIterator it=groups.listIterator(); it.hasNext(); ){
			    	ContactGroup group = (ContactGroup)it.next();
					SyncItem sItem = findGroupById(this.batchItems, group.getGroupId());
					sItem.setLuid(group.getLocalId()+"");
					sItem.setClistamp(group.getClistStamp());
	                if(!TextUtils.isEmpty(sItem.getLuid()) && !TextUtils.isEmpty(sItem.getGuid()) && !TextUtils.isEmpty(sItem.getClistamp()))
	                {
	                    if(result == null) result = new SyncUploadList();
	                    result.addItem(sItem);
	                }
	                // now, find maxDate, the highest timestamp value of all items in this sync batch.
					if(sItem.getTimestamp() > this.maxTimestamp){
						this.maxTimestamp = sItem.getTimestamp();
					}
				}
			}
		}catch(Throwable error){
			throw rethrowUnchecked(error);
		}
	}

	/**
	 * Rewrites mapping rows for the last sent page. Entry i of localIds is paired with tempItems
	 * entry i, so tempItems must hold at least as many records. The row keyed by that record's
	 * luid gets the value entry-name, where name is the version stored when the record was
	 * collected; entry "900" with version "3" gives "900-3". Nothing happens when either list is
	 * null.
	 */
	@Override
	public void removeLocalRecords(ArrayList localIds)
	{
		if(localIds != null && this.tempItems != null){
			ArrayList localIdsToDelete = new ArrayList();
			ArrayList guids = new ArrayList();
	        for(int i=0; i<localIds.size(); i++){
	        	localIdsToDelete.add(((SyncRecord)this.tempItems.get(i)).getLuid());
				String key = (String)localIds.get(i) + '-' + ((SyncRecord)this.tempItems.get(i)).getName();
				guids.add(key);
			}
	        this.primaryStore.replaceRecords(localIdsToDelete, guids);
		}
	}

	@Override
	public void prepareItems(Vector items)
	{
		//build the groupMap hashtable.
		this.groupMap=this.groupHelper.loadGroupsByIds(items);
	}


	@Override
	public void setSyncSuccess(boolean opStat)
	{
		LaBiSettings.setCntSyncResult(opStat);
	}

	/**
	 * Downloads details for groups changed on the server and passes them to
	 * groupHelper.bulkUpdateGroups. Before that call, each group whose server id matches a batch
	 * item is given that item's local id as text. Mapping rows are then updated rather than
	 * replaced, and items go into result under the same three-id rule as in fetchDetailsForGuids,
	 * with maxTimestamp raised likewise. A failure surfaces through rethrowUnchecked.
	 */
	@Override
	public void sendUpdatedRecords(IdList guidList, SyncUploadList result)
	{
    	try{
        	
        	//send the iq packet and wait for reply..
    		ArrayList rawKeys = null;
			guidList.setUseGid(true);
        	ApiResult apiResult = LabiApi.sendPacket(guidList.toXml(), getApiMethod, new ContactGroupFromSvrProvider());
    		if(ApiResult.isIqFailure(apiResult)){
    			this.getStatus().updateFromResponse(apiResult);
    			LogUtils.logError(logTag, "processSetSvrList() apiResult error:"+apiResult.getErrorCode());
    	        throw new Exception();
    		}
        	
    		ContactGroupList groupList = (ContactGroupList)apiResult.getPayload();
        	ArrayList groups = groupList.getGroups();
			if(groups!=null && groups.size()>0)
			{
				//获取本地groupId并与服务器返回的数据对应
				for(int i=0; i<groups.size(); i++){
					ContactGroup group = (ContactGroup)groups.get(i);
					SyncItem item = findGroupById(this.batchItems, group.getGroupId());
					if(item != null) group.setLocalIdText(item.getLuid());
				}
				LogUtils.logInfo(logTag, "syncContactFromSvr() bulkAdd start");
				rawKeys = (ArrayList)groupHelper.bulkUpdateGroups(groups);
				LogUtils.logInfo(logTag, "syncContactFromSvr() bulkAdd finish");
				
				LogUtils.logInfo(logTag, "syncContactFromSvr() bulkLoadValue start");
				ArrayList keyValues = buildGroupValues(rawKeys, groups);
				LogUtils.logInfo(logTag, "syncContactFromSvr() bulkLoadValue finish");
				
			    LogUtils.logInfo(logTag, "syncContactFromSvr() batchAdd start");
			    this.primaryStore.updateRecords(rawKeys, keyValues);
			    LogUtils.logInfo(logTag, "syncContactFromSvr() batchAdd finish");
			    
			    for(int i=0; i<groups.size(); i++){
			    	ContactGroup group = (ContactGroup)groups.get(i);
					SyncItem item = findGroupById(this.batchItems, group.getGroupId());
					// Groups the batch does not list are skipped, so they are neither reported nor
					// counted toward maxTimestamp.
					if(item == null) continue;
					item.setClistamp(group.getClistStamp());
	                if(!TextUtils.isEmpty(item.getLuid()) && !TextUtils.isEmpty(item.getGuid()) && !TextUtils.isEmpty(item.getClistamp()))
	                {
	                    if(result == null) result = new SyncUploadList();
	                    result.addItem(item);
	                }
	                // now, find maxDate, the highest timestamp value of all items in this sync batch.
					if(item.getTimestamp() > this.maxTimestamp){
						this.maxTimestamp = item.getTimestamp();
					}
				}
			}
    	}catch(Throwable error){
    		throw rethrowUnchecked(error);
    	}
	}

	@Override
	public void clearLocalFlags(ArrayList guids)
	{
		this.primaryStore.deleteRecords(guids);
	}

	@Override
	public boolean hasLocalRecord(long lid) {
		return this.groupHelper.isGroupActive(lid);
	}

	@Override
	public void purgeLocalRecords(ArrayList guids) throws IOException {
		LogUtils.logInfo(logTag, "syncContactGroupFromSvr() bulkDelete start");
		this.groupHelper.bulkDeleteGroups(guids);
		LogUtils.logInfo(logTag, "syncContactGroupFromSvr() bulkDelete finish");
	}
	
	@Override
	public void onStatusChanged() {
		ServiceMessenger.sendToService(PushEventNames.contactGroupNotify);
	}

	@Override
	public boolean hasLocalStore() {
		return true;
	}

	@Override
	public boolean isSyncEnabled() {
		return true;
	}

	/**
	 * Counts provider groups that are not deleted, leaving out titles ending in "My Contacts" or
	 * "Starred in Android"; the filter is the same one prepareLocalChanges scans with.
	 */
	@Override
	public int getLocalRecordCount() {
		ContentResolver contentResolve = LaBiApp.getInstance().getContentResolver();
		
		String[] projection = new String[] {
		        Groups._ID
		    };
		String condition = Groups.DELETED+"=0 and "+Groups.TITLE+" not like '%My Contacts' and "+Groups.TITLE+" not like '%Starred in Android'";
		String sort = Groups._ID+" ASC";
		
		Cursor cursor = contentResolve.query(Groups.CONTENT_URI, projection, condition, null, sort);
		int count = 0;
		if(cursor!=null){
			count = cursor.getCount();
	    }
		if(cursor!=null){
			cursor.close();
		}
		return count;
	}

	@Override
	public String getUserId() {
		return this.apiVersion;
	}

	@Override
	public long getLocalTimeStamp() {
		return LaBiSettings.getTmCntGrp();
	}

	@Override
	public long getSvrTimeStamp() {
		return LaBiSettings.getCntGrpLastSvr();
	}

	/**
	 * Rebuilds newItems, updateItems and deleteItems by merging the provider's groups, sorted by
	 * ascending _ID, with the mapping rows from queryRevisions. The walk compares ids numerically
	 * and advances whichever side is behind, so its result is right only if the mapping rows also
	 * ascend by local id. Each SyncRecord keeps a version in its name: the current provider
	 * version for new and updated groups, and the stored one for deleted groups.
	 */
	@Override
	public void prepareLocalChanges() {
		if(this.newItems == null)
        {
        	this.newItems = new Vector();
        }
        else
        {
        	this.newItems.clear();
        }

        if(this.updateItems == null)
        {
        	this.updateItems = new Vector();
        }
        else
        {
        	this.updateItems.clear();
        }

        if(this.deleteItems == null)
        {
        	this.deleteItems = new Vector();
        }
        else
        {
        	this.deleteItems.clear();
        }
		ContentResolver contentResolve = LaBiApp.getInstance().getContentResolver();
		
		String[] projection = new String[] {
		        Groups._ID, Groups.VERSION
		    };
		String condition = Groups.DELETED+"=0 and "+Groups.TITLE+" not like '%My Contacts' and "+Groups.TITLE+" not like '%Starred in Android'";
		String sort = Groups._ID+" ASC";
		
		Cursor snapshot = contentResolve.query(Groups.CONTENT_URI, projection, condition, null, sort);
		if(snapshot!=null){
			LogUtils.logInfo(logTag, "snapshot count:"+snapshot.getCount());
		    
			int c_id = snapshot.getColumnIndexOrThrow(Groups._ID);
	        int c_revision = snapshot.getColumnIndexOrThrow(Groups.VERSION);
	        
	        Cursor idMap = this.primaryStore.queryRevisions();
	        LogUtils.logInfo(logTag, "IDmap count:"+idMap.getCount());
	        
	        int c_luid = idMap.getColumnIndexOrThrow("_luid");
	        int c_guid = idMap.getColumnIndexOrThrow("_guid");
	        int c_cliStamp = idMap.getColumnIndexOrThrow("_revision");
	        
	        snapshot.moveToFirst();
	        idMap.moveToFirst();
	        
	        // Example: provider ids 3, 5, 7 and mapping luids 3, 6. Id 3 matches and becomes an
	        // update only if its version differs. Id 5 is below 6, so it is new. Id 7 is above 6,
	        // so mapping row 6 is a delete. The mapping side is then used up, and the tail loop
	        // adds 7 as new.
	        while(!snapshot.isAfterLast()){
	        	// flag stays false only when the mapping cursor is already used up, which ends the
	        	// merge and leaves the remaining provider groups to the tail loop.
	        	Boolean flag = false;
	        	String id = snapshot.getString(c_id);
	            String revision = snapshot.getString(c_revision);
	            while(!idMap.isAfterLast()){
	            	flag = true;
	            	String luid = idMap.getString(c_luid);
		            String guid = idMap.getString(c_guid);
		            String cliStamp = idMap.getString(c_cliStamp);
		            // Equality is tested on the id strings, but ordering parses both with
		            // Integer.parseInt, so both must be decimal integers or a
		            // NumberFormatException is thrown.
		            if(id!=null && id.equals(luid)){
		            	if(!cliStamp.equals(revision)){
		            		LogUtils.logInfo(logTag, "find a update group");
		            		SyncRecord sr = new SyncRecord();
	    	    	        sr.setLuid(luid);
	    	    	        sr.setGuid(guid);
	    	    	        sr.setName(revision);
	    	    	        
	    	    	        this.updateItems.add(sr);
		            	}
		            	snapshot.moveToNext();
		                idMap.moveToNext();
		                break;
		            }else if(Integer.parseInt(id) < Integer.parseInt(luid)){
		            	LogUtils.logInfo(logTag, "find a new group");
		            	//snapshot have ,idmap don't have
		            	SyncRecord sr = new SyncRecord();
	    	    	    sr.setLuid(id);
	    	    	    sr.setName(revision);
	    	    	    this.newItems.add(sr);
	    	    	    snapshot.moveToNext();
		            	break;
		            }else if(Integer.parseInt(id) > Integer.parseInt(luid)){
		            	LogUtils.logInfo(logTag, "find a detele group");
		            	//snapshot don't have,idmap have
		            	SyncRecord sr = new SyncRecord();
	    	    	        sr.setLuid(luid);
	    	    	        sr.setGuid(guid);
	    	    	        sr.setName(cliStamp);
	    	    	        
	    	    	        this.deleteItems.add(sr);
	    	    	        idMap.moveToNext();
		            	break;
		            }
	            }
	            if(!flag){
	            	break;
	            }
	        }
	        
	        // At most one side can still have rows here, because the merge stops only when the
	        // provider cursor or the mapping cursor runs out.
	        if(!snapshot.isAfterLast()){
	        	while(!snapshot.isAfterLast()){
	        		LogUtils.logInfo(logTag, "find a new group..");
	        		String id = snapshot.getString(c_id);
		            String revision = snapshot.getString(c_revision);
		            
		            SyncRecord sr = new SyncRecord();
    	    	    sr.setLuid(id);
    	    	    sr.setName(revision);
    	    	    
    	    	    this.newItems.add(sr);
    	    	    snapshot.moveToNext();
	        	}
	        }else if(!idMap.isAfterLast()){
	        	while(!idMap.isAfterLast()){
	        		LogUtils.logInfo(logTag, "find a delete group ..");
	        		String luid = idMap.getString(c_luid);
		            String guid = idMap.getString(c_guid);
		            String cliStamp = idMap.getString(c_cliStamp);
		            
		            SyncRecord sr = new SyncRecord();
	    	        sr.setLuid(luid);
	    	        sr.setGuid(guid);
	    	        sr.setName(cliStamp);
	    	        
	    	        this.deleteItems.add(sr);
	    	        idMap.moveToNext();
	        	}
	        }
	        
	        if(snapshot!=null){
	        	snapshot.close();
	        }
	        if(idMap!=null){
	        	idMap.close();
	        }
	    }else{
	    	LogUtils.logError(logTag, "filteLocalDataChange() snapshot==null");
	    }
	}

	@Override
	public String getSyncUrl() {
		return this.syncApiMethod;
	}

	@Override
	public String getNewItemApi() {
		return this.addApiMethod;
	}

	@Override
	public String getUpdateItemApi() {
		return this.setApiMethod;
	}

	@Override
	public String getDeleteItemApi() {
		return this.delApiMethod;
	}

	@Override
	public String getLuidFeedbackApi() {
		return this.setSvrApiMethod;
	}
	
	@Override
	public int getUploadPageSize(){
		return 50;
	}
	
	@Override
	public int getDownloadPageSize(){
		return 50;
	}

	/**
	 * Builds the next page of new groups to upload. newItemIndex is not reset here, and it
	 * advances past every record read, including records skipped because groupMap has no group for
	 * them or because the group has a negative local id or an empty name. Records actually sent
	 * replace the previous page in tempItems. With pageSize 50 and 120 records that all have
	 * groups, pages end after records 50, 100 and 120. Returns null when a page yielded no group.
	 */
	@Override
	public ChangeBundle createNewItemRequest() {
		//Reset the list of records added in the current batch.
		if(this.tempItems == null)
        {
        	this.tempItems = new Vector();
        }
        else
        {
        	this.tempItems.clear();
        }
		
		GenericXmlElementList batch = new GenericXmlElementList();
		//Iterate through the actual list.
        while(newItemIndex < this.newItems.size() )
		{
        	//Get the sync item.
        	SyncRecord pair = (SyncRecord)this.newItems.get(newItemIndex);
            newItemIndex++;
            this.progressCount ++;
            
            String localId = pair.getLuid();
            ContactGroup group = (ContactGroup)groupMap.get(localId);
            if(group == null){
            	LogUtils.logError(logTag, "getAddToSvrPacket() g==null");
            	continue;
            }
            
            if(group.getLocalId() > -1 && !TextUtils.isEmpty(group.getName())){
            	this.tempItems.add(pair);
            
            	//Reset the groupId.
            	group.setGroupId(0);
            	batch.addElement(group);
            }
            
        		if((newItemIndex % pageSize) == 0 || newItemIndex == this.newItems.size())
        		{
        			break;
        		}
        }
	    if(batch.getElements().size()>0){
	    	return batch;
	    }
	    return null;
	}

	/**
	 * Pages through updateItems with updateItemIndex under the same skip and page rules as
	 * createNewItemRequest, but each group is sent with its mapped server id.
	 */
	@Override
	public ChangeBundle createUpdateItemRequest() {
		if(this.tempItems == null)
        {
        	this.tempItems = new Vector();
        }
        else
        {
        	this.tempItems.clear();
        }
		
        GenericXmlElementList batch = new GenericXmlElementList();
        // now, iterate through the actual list.
        while(updateItemIndex < this.updateItems.size() )
		{
        	//Get the sync item.
        	SyncRecord pair = (SyncRecord)this.updateItems.get(updateItemIndex);
            updateItemIndex++;
            this.progressCount ++;
            
            String localId = pair.getLuid();
            // guid is the server id taken from the mapping row, and it is set on the group as text
            // before the group is added to the batch.
            String guid = pair.getGuid();
            ContactGroup group = (ContactGroup)groupMap.get(localId);
            
            if(group == null){
            	LogUtils.logError(logTag, "getUpdateToSvrPacket() g==null");
            	continue;
            }
            
            if(group.getLocalId() > -1 && !TextUtils.isEmpty(group.getName())){
            	this.tempItems.add(pair);
            
            	//Convert the Group Id to TEXT.
            	group.setGroupIdText(guid);
            	batch.addElement(group);
            }
            
        		if((updateItemIndex % pageSize) == 0 || updateItemIndex == this.updateItems.size())
        		{
        			break;
        		}
        }
        
        if(batch.getElements().size()>0){
        	return batch;
 	    }
 	    return null;
	}

	/**
	 * Builds the next page of deletions from mapping data alone, since these groups no longer
	 * appear in the provider query. Each record needs a non-empty luid, guid and stored version;
	 * records lacking one are skipped but still advance deleteItemIndex, and here the page check
	 * runs for skipped records too.
	 */
	@Override
	public ChangeBundle createDeleteItemRequest() {
		if(this.tempItems == null)
        {
        	this.tempItems = new Vector();
        }
        else
        {
        	this.tempItems.clear();
        }
		
		ContactGroupPacket packet = new ContactGroupPacket();
        
        // now, iterate through the actual list.
        while(deleteItemIndex < this.deleteItems.size() )
		{
        	//Get the sync item.
        	SyncRecord pair = (SyncRecord)this.deleteItems.get(deleteItemIndex);
            deleteItemIndex++;
            this.progressCount ++;
            
        	String localId = pair.getLuid();
            String guid = pair.getGuid();
            String cliStamp = pair.getName();
            if(!TextUtils.isEmpty(localId) && !TextUtils.isEmpty(guid) && !TextUtils.isEmpty(cliStamp)){
            	SyncItem sItem = new SyncItem();
            	sItem.setLuid(localId);
            	sItem.setGuid(guid);
            	sItem.setClistamp(cliStamp);
            	packet.addItem(sItem);
            	this.tempItems.add(pair);
            }
    		if((deleteItemIndex % pageSize) == 0 || deleteItemIndex == this.deleteItems.size())
    		{
    			break;
    		}
			
        }
        
        if(packet.getItems().size() > 0)
		{
			return packet;
		}
        return null;
	}

	/**
	 * Rewrites the mapping rows for the records sent in the last update page, storing
	 * guid-revision-cids as each value.
	 */
	@Override
	public void onUpdateItemDone() {
		if(this.tempItems != null && this.tempItems.size()>0){
	        ArrayList localIds = new ArrayList();
	        ArrayList guidkeys = new ArrayList();
	        Iterator it = this.tempItems.iterator();
	        while(it.hasNext()){
	        	SyncRecord pair = (SyncRecord)it.next();
	        	localIds.add(pair.getLuid());
				// The row also holds the member list GroupMemberSync keeps (cids); it stays.
				String cids = queryContactIds(pair.getLuid());
				// pair.getName() holds the provider version read by prepareLocalChanges, so the
				// value records the version just uploaded; guid "900" at version "4" with no cids
				// gives "900-4".
				String key = pair.getGuid() + '-' + pair.getName() + (TextUtils.isEmpty(cids) ? "" : "-" + cids);
				guidkeys.add(key);
	        }
	        this.primaryStore.updateRecords(localIds, guidkeys);
		}
	}

	/**
	 * Drops, by local id, the mapping rows of the deletions just sent.
	 */
	@Override
	public void onDeleteItemDone() {
		if(this.tempItems != null && this.tempItems.size()>0){
	        ArrayList guids = new ArrayList();
	        Iterator it = this.tempItems.iterator();
	        while(it.hasNext()){
	        	SyncRecord pair = (SyncRecord)it.next();
	        	guids.add(pair.getLuid());
	        }
	        this.primaryStore.deleteRecords(guids);
		}
	}
	
	@Override
	public void onSvrTimeUpdated(){
		// Stores lastSvrTime as the group server time that getSvrTimeStamp returns.
		LaBiSettings.setCntGrpLastSvr(this.lastSvrTime);
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call sites, and the cast is erased, so the
		// original Throwable, checked or not, propagates unchanged. The method never returns, and
		// its RuntimeException return type only lets callers write throw rethrowUnchecked(...).
		throw (T) thrown;
	}
}
