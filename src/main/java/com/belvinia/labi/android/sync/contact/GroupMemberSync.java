/*
 * Keeps Android contact-group memberships and the server's group-member lists in step through the
 * SyncEngine lifecycle. The primaryStore table maps each local group id (_luid) to its server
 * group id (_guid) and a comma-separated list of member raw contact ids (_cids). Every value this
 * class writes back to that table has the form gid-version-cids. prepareLocalChanges diffs the
 * provider's memberships against that table into newItems and deleteItems, which the request
 * builders page out; removeLocalRecords and onDeleteItemDone then fold the sent entities in
 * tempItems back into the table. In the other direction, fetchDetailsForGuids inserts downloaded
 * memberships into the provider and purgeLocalRecords removes them, and each then updates the
 * table.
 */
package com.belvinia.labi.android.sync.contact;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.sync.engine.IdList;
import com.belvinia.labi.android.sync.engine.SyncEngine;
import com.belvinia.labi.android.sync.engine.SyncScheduler;
import com.belvinia.labi.android.sync.engine.SyncItem;
import com.belvinia.labi.android.sync.engine.SyncRecord;
import com.belvinia.labi.android.sync.engine.SyncTableStore;
import com.belvinia.labi.android.sync.engine.SyncUploadList;
import com.belvinia.labi.android.ui.LaBiApp;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.PushEventNames;
import com.belvinia.labi.android.utility.ServiceMessenger;
import com.belvinia.labi.android.utility.iq.ChangeBundle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Every SyncRecord built here uses its fields the same way: cids holds the local group id, luid
 * the member raw contact id, extra the server group id, guid the contact's server id taken from
 * the contacts table, and name the creation time in milliseconds.
 */
public class GroupMemberSync extends SyncEngine
{
    /**
     * Applies downloaded additions (bulkAddGroupMembers) and purges (bulkDeleteGroupMembers) to
     * the contacts provider in bulk.
     */
    private ContactGroupManager groupManager;
    private final String tag = "GroupMemberService";
    private final String userId = "3";
    private final String newItemApi = "sync.ContactGroupMember.add";
    private final String deleteItemApi = "sync.ContactGroupMember.del";
    private final String syncUrl = "sync.ContactGroupMemberS2C.sync";
    private final String luidFeedbackApi = "sync.ContactGroupMemberS2C.set";

    public GroupMemberSync()
    {
        super();
        // Rows of tbl_cgs stand for stored groups; the code below reads their _luid, _guid and
        // _cids columns.
        primaryStore = new SyncTableStore(LaBiApp.getInstance(), "tbl_cgs");
        groupManager = new ContactGroupManager(LaBiApp.getInstance());
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public long getLocalTimeStamp()
    {
        return LaBiSettings.getTmCntGm();
    }

    @Override
    public long getSvrTimeStamp() {
        return LaBiSettings.getCntGmLastSvr();
    }

    @Override
    public void onSvrTimeUpdated()
    {
        // Persists the engine's lastSvrTime so that getSvrTimeStamp returns it on the next run.
        LaBiSettings.setCntGmLastSvr(lastSvrTime);
    }

    @Override
    public SyncUploadList createBatchPacket() {
        return new SyncUploadList();
    }

    /**
     * Adds the raw contact id of each entity in tempItems to its group's stored _cids list and
     * writes the results with replaceRecords. localIds is not read. Entities without a group id or
     * a raw contact id are skipped.
     */
    @Override
    public void removeLocalRecords(ArrayList localIds)
    {
        if(tempItems == null || tempItems.size() == 0)
            return;

        ArrayList keylist = new ArrayList();
        ArrayList valuelist = new ArrayList();
        HashMap values = new HashMap();

        // Several entities can share one group, so the value built so far is kept in values, keyed
        // by group id, and its third '-'-separated field is the list to extend. Only the first
        // entity of a group loads the list from the table and adds the key to keylist, so each
        // group is written once. Example: entities (group 7, contact 11) and (group 7, contact 12)
        // with stored cids 10 give 10,11 and then 10,11,12.
        for(SyncRecord item : (Vector<SyncRecord>) tempItems) {
            if(TextUtils.isEmpty(item.getCids()) || TextUtils.isEmpty(item.getLuid()))
                continue;

            String cidsvalue = (String)values.get(item.getCids());
            String currentCids = null;
            if(TextUtils.isEmpty(cidsvalue) == false){
                String[] list = cidsvalue.split("-");
                if(list.length > 2){
                    currentCids = list[2];
                }
            }

            if(TextUtils.isEmpty(currentCids)){
                currentCids = getStoredCids(item.getCids());
                keylist.add(item.getCids());
            }

            String value = buildMappingValue(item, currentCids);
            values.put(item.getCids(), value);
        }

        // keylist and valuelist are parallel lists: the i-th value is the final accumulated value
        // for the i-th group.
        for(int i=0; i<keylist.size(); ++i){
            String value = (String)values.get(keylist.get(i));
            valuelist.add(value);
        }

        primaryStore.replaceRecords(keylist, valuelist);
    }

    /**
     * Builds the table value for a downloaded item from its server group id and the group version
     * held in clistamp. The item's raw contact id is appended to currentCids unless it is already
     * listed. Example: gid g, clistamp 4, currentCids 10,11 and luid 12 give g-4-10,11,12; luid 11
     * gives g-4-10,11; an empty currentCids gives g-4-12.
     */
    private String buildMappingValue(SyncItem item, String currentCids){
        String value;
        if(TextUtils.isEmpty(currentCids) == false){
            if(listContains(currentCids, item.getLuid()) == false){
                value = item.getGid()+ "-" + item.getClistamp()+"-"+currentCids+","+item.getLuid();
            }else{
                value = item.getGid()+ "-" + item.getClistamp()+"-"+currentCids;
            }
        }else{
            value = item.getGid()+ "-" + item.getClistamp()+"-"+item.getLuid();
        }

        return value;
    }

    /**
     * Same rule for an uploaded entity, but the server group id comes from extra and the version
     * is read from the provider, at call time, for the group id held in cids.
     */
    private String buildMappingValue(SyncRecord item, String currentCids){
        String value;
        if(TextUtils.isEmpty(currentCids) == false){
            if(listContains(currentCids, item.getLuid()) == false){
                value = item.getExtra()+ "-" + getGroupVersion(item.getCids())+"-"+currentCids+","+item.getLuid();
            }else{
                value = item.getExtra()+ "-" + getGroupVersion(item.getCids())+"-"+currentCids;
            }
        }else{
            value = item.getExtra()+ "-" + getGroupVersion(item.getCids())+"-"+item.getLuid();
        }

        return value;
    }

    
    /**
     * True when the contacts provider already has a group-membership data row linking this raw
     * contact to the group. False when the query returns no cursor or no rows. Used to avoid
     * inserting a membership twice.
     */
    private boolean hasGroupMembership(String group, String rawContactId) {
        Cursor cursor = LaBiApp.getInstance().getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                null,
                "raw_contact_id=? AND mimetype=? AND data1=?",
                new String[]{rawContactId, "vnd.android.cursor.item/group_membership", group}, null);
        boolean result = false;
        if(cursor!=null){
            result = cursor.getCount() > 0?true:false;
            cursor.close();
        }
        return result;
    }

     /**
      * Returns the ids of needCheckIds that are not in trustIds, in their original order and
      * without repeats, or null when there are none. Each kept id is also added to the set, so
      * later copies of it are dropped. Example: trustIds [1,2] and needCheckIds [2,3,3,4] give
      * [3,4].
      */
     private String[] diffIds(String[] trustIds, String[] needCheckIds){
        StringBuilder sb = new StringBuilder();
        HashSet dstSet = new HashSet();

        for(int i=0; i<trustIds.length; ++i){
            dstSet.add(trustIds[i]);
        }

        for(int i=0; i<needCheckIds.length; ++i){
            if(dstSet.add(needCheckIds[i]) == true)
                sb.append(needCheckIds[i]+",");
        }

        String idstring = sb.toString();
        // A builder of one character or less holds no id, so null is returned; otherwise the
        // trailing comma is cut before the string is split.
        if(idstring.length() > 1){
            idstring = idstring.substring(0, idstring.length()-1);
            return idstring.split(",");
        }

        return null;
    }

    /**
     * Builds the table value for a group after removing the item's raw contact id from
     * currentCids. Matching entries are first marked -1, and then every -1 entry is left out, so a
     * -1 already in the list is dropped as well. Example: gid g, currentCids 10,11,12 and luid 11
     * give g-v-10,12, where v is the provider version of group lid. Removing the last member gives
     * g-v- with an empty list.
     */
    private String buildRemovedValue(SyncItem item, String currentCids){
        String value = "";
        String luid = item.getLuid();
        if(TextUtils.isEmpty(currentCids) == false){
            String[] list = currentCids.split(",");
            for(int j=0; j<list.length; ++j){
                if(luid!=null && luid.equals(list[j])){
                    list[j] = "-1";
                }
            }

            StringBuilder sb = new StringBuilder();
            for(int j=0; j<list.length; ++j){
                if("-1".equals(list[j]) == false){
                    sb.append(list[j]+",");
                }
            }

            String idstring = sb.toString();
            if(idstring.length() > 1){
                idstring = idstring.substring(0, idstring.length()-1);
            }

            if(TextUtils.isEmpty(idstring)){
                value = "";
            }else{
                value = idstring;
            }
        }

        value = item.getGid()+ "-" + getGroupVersion(item.getLid())+"-"+value;
        return value;
    }

    /**
     * Same removal for an uploaded entity, with the server group id taken from extra and the
     * version looked up for the group id in cids. currentCids must not be null here. An emptied
     * list is written as -1 rather than left blank; for example, currentCids 11 with luid 11 gives
     * g-v--1.
     */
    private String buildRemovedValue(SyncRecord item, String currentCids){
        String value = "";
        String luid = item.getLuid();
        String[] list = currentCids.split(",");
        for(int j=0; j<list.length; ++j){
            if(luid!=null && luid.equals(list[j])){
                list[j] = "-1";
            }
        }

        StringBuilder sb = new StringBuilder();
        for(int j=0; j<list.length; ++j){
            if("-1".equals(list[j]) == false){
                sb.append(list[j]+",");
            }
        }

        String idstring = sb.toString();
        if(idstring.length() > 1){
            idstring = idstring.substring(0, idstring.length()-1);
        }

        if(TextUtils.isEmpty(idstring)){
            value = "-1";
        }else{
            value = idstring;
        }

        value = item.getExtra()+ "-" + getGroupVersion(item.getCids())+"-"+value;
        return value;
    }

    /**
     * Applies downloaded memberships. For each batch item whose download flag is set, the local
     * group id is resolved from this table by server group id, and the raw contact id from the
     * contact syncer's table by contact guid. A provider insert is queued only when that
     * membership is missing. guids is not read. An item for which either id cannot be resolved is
     * left out of the insert, the upload list and the table update.
     */
    @Override
    public void fetchDetailsForGuids(IdList guids, SyncUploadList tempUploadList)
        throws IOException
    {
        if(batchItems == null || batchItems.size() == 0)
            return;

        ArrayList members = new ArrayList();
        for (int i = 0; i < batchItems.size(); i++) {
            SyncItem item = (SyncItem) batchItems.get(i);
            if (item.getDownloadFlag()) {
                String lid = item.getLid();
                String luid = item.getLuid();
                
                // The resolved lid is stored back on the item so that the table update in the
                // second pass can read it.
                if(TextUtils.isEmpty(lid)){
                    String gid = item.getGid();
                   if(TextUtils.isEmpty(gid)==false){
                    	lid=primaryStore.getLuid(gid);
                        item.setLid(lid);
                    }
                }

                if(TextUtils.isEmpty(luid)){
                    String guid = item.getGuid();
                    if(TextUtils.isEmpty(guid) == false){
                        // A failed lookup in the contact syncer's table is logged and leaves luid
                        // empty, which drops the item below instead of aborting the whole batch.
                        try{
                            luid = SyncScheduler.getInstance().getContactSyncer().primaryStore.getLuid(guid);
                            item.setLuid(luid);
                        }catch(Exception e){
                        	e.printStackTrace();
                        	LogUtils.logError(tag, e.toString());
                        }
                    }
                }
                LogUtils.logInfo(tag, "contact groupmember lid:"+lid);
                LogUtils.logInfo(tag, "contact groupmember luid:"+luid);
                
                if (TextUtils.isEmpty(lid) == false && TextUtils.isEmpty(luid)==false) {
                    // Keeps the group's current provider version in clistamp;
                    // buildMappingValue(SyncItem) writes it as the middle field.
                    item.setClistamp(getGroupVersion(lid));

                    if(hasGroupMembership(lid, luid) == false){
                        TextPair member = new TextPair();
                        member.setFirst(lid);
                        member.setSecond(luid);
                        members.add(member);
                    }
                    
                    // Resolved items go into tempUploadList, and maxTimestamp advances to the
                    // newest item timestamp seen.
                    if(tempUploadList == null){
                        tempUploadList = new SyncUploadList();
                    }
                    tempUploadList.addItem(item);
                    if (item.getTimestamp() > maxTimestamp) {
                        maxTimestamp = item.getTimestamp();
                    }
                }
            }
        }
        
        // Inserts all missing memberships in one bulk call before the table is touched. The list
        // passed may be empty when nothing is missing.
        groupManager.bulkAddGroupMembers(members);
        //update record of idmap
        ArrayList keylist = new ArrayList();
        ArrayList valuelist = new ArrayList();
        HashMap values = new HashMap();

        // The second pass rebuilds each affected group's _cids with the same per-group
        // accumulation as removeLocalRecords, keyed by lid, and writes the result with
        // updateRecords. It checks the flag and the ids again because the first pass set lid and
        // luid only on items it could resolve.
        for(int i=0; i<batchItems.size(); ++i) {
            SyncItem item = (SyncItem)batchItems.get(i);
            if(item.getDownloadFlag() == false || TextUtils.isEmpty(item.getLid()) || TextUtils.isEmpty(item.getLuid()))
                continue;

            String cidsvalue = (String)values.get(item.getLid());
            String currentCids = null;
            if(TextUtils.isEmpty(cidsvalue) == false){
                String[] list = cidsvalue.split("-");
                if(list.length > 2){
                    currentCids = list[2];
                }
            }

            if(TextUtils.isEmpty(currentCids)){
                currentCids = getStoredCids(item.getLid());
                keylist.add(item.getLid());
            }

            String value = buildMappingValue(item, currentCids);
            values.put(item.getLid(), value);
        }

        for(int i=0; i<keylist.size(); ++i){
            String value = (String)values.get(keylist.get(i));
            valuelist.add(value);
        }

        primaryStore.updateRecords(keylist, valuelist);
        
    }

    /**
     * Compares against each comma-separated entry exactly, so 1 is not found in 10,11.
     */
    private boolean listContains(String list, String value){
        boolean result = false;
        String[] cids = list.split(",");
        if(cids != null){
            for(int i=0; i<cids.length; ++i){
                if(cids[i].equals(value)){
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Returns the _cids of the last row the store yields for lid, or null when there is no cursor
     * or no row.
     */
    private String getStoredCids(String lid){
        String value = null;
        Cursor currentDataCursor = primaryStore.getCids(lid);
        if(currentDataCursor != null){
            int cidindex = currentDataCursor.getColumnIndexOrThrow("_cids");
            currentDataCursor.moveToFirst();
            while(currentDataCursor.isAfterLast() == false){
                value = currentDataCursor.getString(cidindex);
                currentDataCursor.moveToNext();
            }

            currentDataCursor.close();
        }

        return value;
    }

     /**
      * Reads the contacts provider's version column for the group whose _ID is lid. Returns null
      * when no such group row is found.
      */
     private String getGroupVersion(String lid) {
        String version = null;
        ContentResolver resolver = LaBiApp.getInstance().getContentResolver();
        Cursor cursor = resolver.query(ContactsContract.Groups.CONTENT_URI,
                    new String[]{ContactsContract.Groups.VERSION}, ContactsContract.Groups._ID+"=?", new String[]{lid}, null);
         if(cursor != null){
             if(cursor.moveToFirst()){
                 version = cursor.getString(0);
             }
             cursor.close();
         }
         return version;
    }


    @Override
    public boolean hasLocalStore() {
        return false;
    }

    @Override
    public boolean isSyncEnabled() {
        return false;
    }

    /**
     * Both sides are put into ascending group-id order and walked together like a merge.
     * updateItems is only cleared, because membership changes are sent only as adds and deletes.
     */
    @Override
    public void prepareLocalChanges()
    {
      // Each run starts from empty lists, so entries from a previous run are not sent again.
      if(newItems == null) {
          newItems = new Vector();
      }else {
          newItems.clear();
      }

      if(deleteItems == null) {
          deleteItems = new Vector();
      }else {
          deleteItems.clear();
      }

      if(updateItems == null) {
          updateItems = new Vector();
      }else {
          updateItems.clear();
      }
      
      ContentResolver resolver = LaBiApp.getInstance().getContentResolver();
      
      //find all LIDs from IDMap table in cnt duplicate of contacts module
      Cursor contactMap = new SyncTableStore(LaBiApp.getInstance(),"tbl_cnt").queryLuidGuid();
      // Maps each raw contact id to its server contact id from the contacts module's table, so
      // every entity can carry the contact guid. A contact missing from that table gets a null
      // guid, and the request builders later skip that entity.
      Hashtable<String, String> contactGuids = new Hashtable<String, String>();
      int luidIndex = contactMap.getColumnIndexOrThrow("_luid");
      int guidIndex = contactMap.getColumnIndexOrThrow("_guid");
      String luidtemp;

      while(contactMap!=null && contactMap.moveToNext()) {
          luidtemp = contactMap.getString(luidIndex);
          contactGuids.put(luidtemp, contactMap.getString(guidIndex));
      }
      if(contactMap!=null)
    	  contactMap.close();
      
      //find data 
      ArrayList groups = new ArrayList();
      // Only non-deleted groups are read. The stored members of a group flagged as deleted
      // therefore fall into the delete-all paths of the merge.
      Cursor cursor = resolver.query(ContactsContract.Groups.CONTENT_URI,
    		  new String[]{ContactsContract.Groups._ID},
    		  ContactsContract.Groups.DELETED+"=0", null,
                ContactsContract.Groups._ID+" ASC");
      
      // Without a group cursor, no change lists are built and the method ends with empty lists.
      if(cursor == null) {
          LogUtils.logError(tag, "filteLocalDataChange() snapshot==null");
      } else {
    	  //collect the ids of all non-deleted groups
          int iGroupId = cursor.getColumnIndexOrThrow(ContactsContract.Groups._ID);
          while(cursor.moveToNext()) {
        	  groups.add(cursor.getString(iGroupId));
          }
          
          // Builds an SQL IN list such as (1,4,9) from the provider's own group _ID values and
          // inserts it into the selection text.
          StringBuffer groupids = new StringBuffer(); 
          groupids.append("(");
        	  for(int gi=0; gi<groups.size(); ++gi){
            	  groupids.append((String)groups.get(gi));
            	  if(gi < groups.size()-1){
                	  groupids.append(",");
            	  }
              }
          groupids.append(")");
          
          if(cursor!=null)
        	  cursor.close();
          
          // Fetches the raw contact id and group id of every membership row of those groups. No
          // sort order is requested, which is why the entries are sorted below.
          Cursor memberships = resolver.query(ContactsContract.Data.CONTENT_URI, 
        		  new String[]{ContactsContract.Data.RAW_CONTACT_ID,ContactsContract.Data.DATA1},
        		  "data1"+" in "+ groupids.toString() + " and " + "mimetype='vnd.android.cursor.item/group_membership'", 
        		  null, null);   
          
      //membership rows of those groups, two columns (raw contact id, group id)
      if(memberships != null) {
    	  LogUtils.logInfo(tag, "cursor count is "+memberships.getCount());
          ArrayList groupAndIds = new ArrayList();
          
          int idx_contactId = memberships.getColumnIndexOrThrow(ContactsContract.Data.RAW_CONTACT_ID);
          int idx_groupId = memberships.getColumnIndexOrThrow(ContactsContract.Data.DATA1);
          
          // groups are kept sorted by id, members of one group are merged into one entry
          while(memberships.moveToNext()){
        	  	String contactId=memberships.getString(idx_contactId);
        	  	String groupId=memberships.getString(idx_groupId);
        	  	
        		// Each row becomes a one-member ContactGroupRef, and the list is then scanned from
        		// its end. A larger group id is inserted after the first smaller one found, an
        		// equal id merges the contact into that entry, and an id smaller than all others
        		// goes to the front. Example: entries for groups 2 and 5 and a row for group 3
        		// give 2,3,5; a later row for group 5 appends its contact to the 5 entry. Only
        		// groups with at least one membership row appear in the list.
        		ContactGroupRef group = new ContactGroupRef();
        		group.setGroupId(groupId);
        		group.appendRawContactId(contactId);
        		
        		int currentSize = groupAndIds.size();
        		if(currentSize == 0){
        			groupAndIds.add(group);
                    continue;
        		}

        		boolean exist = false;
                for(int iGrp=currentSize-1; iGrp >=0 ; iGrp--){
                    ContactGroupRef item = (ContactGroupRef)groupAndIds.get(iGrp);
                    String lid = item.getGroupId();
                    if(Long.parseLong(groupId) > Long.parseLong(lid)){
                    	groupAndIds.add(iGrp+1, group);
                        exist = true;
                        break;
                    }else if(Long.parseLong(groupId) == Long.parseLong(lid)){
                        item.appendRawContactId(contactId);
                        exist = true;
                        break;
                    }
                }
                if(exist == false)
                	groupAndIds.add(0, group);
          }
          
          if(memberships != null){
              memberships.close();
          }
          
          //find all group items which maybe change
          Cursor storedGroups = primaryStore.queryWithCids();
          LogUtils.logInfo(tag, "IDmap count is "+storedGroups.getCount());
          
          int idx_luid = storedGroups.getColumnIndexOrThrow("_luid");
          int idx_guid = storedGroups.getColumnIndexOrThrow("_guid");
          int idx_cids = storedGroups.getColumnIndexOrThrow("_cids");
          String lidInlabi = null;
          String gidInlabi = null;
          String cidsInlabi = null;
          
          // When the table has no rows the cursor is already past the end, so nextGroup stays
          // false for the first local group and the merge stops at once.
          storedGroups.moveToFirst();
          
          // compare all groups between(local SyncTable and Android ContactProvider)
          for(int i = 0; i<groupAndIds.size();i++){
              ContactGroupRef groupSnapShot = (ContactGroupRef)groupAndIds.get(i);
              String lidInLocal = groupSnapShot.getGroupId();
              String cidsInLocal = groupSnapShot.getRawContactIds();
              LogUtils.logInfo(tag, "lidInlocal:"+lidInLocal);
              LogUtils.logInfo(tag, "cidsInLocal:"+cidsInLocal);
              
              // nextGroup stays false only when the stored cursor is exhausted. The outer loop
              // then ends, since the remaining local groups have no stored row to compare with.
              Boolean nextGroup = false;
              while(storedGroups.isAfterLast()==false){
            	  
                  nextGroup = true;
                  lidInlabi = storedGroups.getString(idx_luid);
                  gidInlabi = storedGroups.getString(idx_guid); 
                  cidsInlabi = storedGroups.getString(idx_cids);
                  
                  LogUtils.logInfo(tag, "LidInLabi:"+lidInlabi);
                  LogUtils.logInfo(tag, "GidInLabi:"+gidInlabi);
                  LogUtils.logInfo(tag, "CidsInLabi:"+cidsInlabi);
                  if(lidInLocal.equals(lidInlabi)){   
                	 LogUtils.logInfo(tag, "lid equals LUID");

                      //找到这个组指定的组项
                      if(TextUtils.isEmpty(cidsInlabi) == false && TextUtils.isEmpty(cidsInLocal) == false){
                    	  LogUtils.logInfo(tag, "111111111111111");
                          String[] lllist = cidsInLocal.split(",");
                          String[] llb = cidsInlabi.split(",");
                          
                          String[] newlb = diffIds(lllist,llb);
                          String[] newll = diffIds(llb,lllist);

                          if(newlb != null){
                              for(int j=0; j<newlb.length; ++j){
                            	  SyncRecord entity = new SyncRecord();
                            	  String guid = contactGuids.get(newlb[j]);
                            	  entity.setCids(lidInLocal);
                            	  entity.setLuid(newlb[j]);
                            	  entity.setExtra(gidInlabi);
                            	  entity.setGuid(guid);
                            	  entity.setName(String.valueOf(System.currentTimeMillis()));
                            	  deleteItems.add(entity);
                            	  LogUtils.logInfo(tag, " find delete group member");
                              }
                          }
                          if(newll != null){
                              for(int j=0; j<newll.length; ++j){
                            	  SyncRecord entity = new SyncRecord();
                            	  String guid = contactGuids.get(newll[j]);
                            	  entity.setCids(lidInlabi);
                            	  entity.setLuid(newll[j]);
                            	  entity.setExtra(gidInlabi);
                            	  entity.setGuid(guid);
                            	  entity.setName(String.valueOf(System.currentTimeMillis()));
                            	  newItems.add(entity);
                            	  LogUtils.logInfo(tag, " find new group member");
                              }
                          }
                      }else if(TextUtils.isEmpty(cidsInlabi) && TextUtils.isEmpty(cidsInLocal) == false){
                    	  //if cidsInlabi is empty (group has no contacts in labi), add all contacts of group in local to new items
                    	  LogUtils.logInfo(tag, "222222222222222222222");
                          String[] lllist = cidsInLocal.split(",");
                          // Walks the list from its end, so the new members are queued in reverse
                          // order.
                          for(int k=lllist.length-1; k>=0; --k){
                        	  SyncRecord entity = new SyncRecord();
                        	  String guid = contactGuids.get(lllist[k]);
                        	  entity.setCids(lidInLocal);
                        	  entity.setLuid(lllist[k]);
                        	  entity.setExtra(gidInlabi);
                        	  entity.setGuid(guid);
                        	  entity.setName(String.valueOf(System.currentTimeMillis()));
                        	  newItems.add(entity);
                        	  LogUtils.logInfo(tag, " find new group member");
                          }
                      }else if(TextUtils.isEmpty(cidsInLocal) && TextUtils.isEmpty(cidsInlabi) == false){
                    	  //if cidsInLocal is empty, delete all contacts of group in labi
                    	  LogUtils.logInfo(tag, "3333333333333333");
                          String[] llb = cidsInlabi.split(",");
                          for(int k=0; k<llb.length; ++k){
                        	  SyncRecord entity = new SyncRecord();
                        	  String guid = contactGuids.get(llb[k]);
                        	  entity.setCids(lidInlabi);
                        	  entity.setLuid(llb[k]);
                        	  entity.setExtra(gidInlabi);
                        	  entity.setGuid(guid);
                        	  entity.setName(String.valueOf(System.currentTimeMillis()));
                        	  deleteItems.add(entity);
                        	  LogUtils.logInfo(tag, " find delete group member");
                          }
                      }
                      // Consumes the matched stored row; the break then moves on to the next local
                      // group.
                      storedGroups.moveToNext();
                      break;
                  } else if(Integer.parseInt(lidInLocal) < Integer.parseInt(lidInlabi)){
                	  //记录一个新建组，不需要同步，所以不处理
                	  LogUtils.logInfo(tag, "ignore a new group member");
                	  // A local group below the stored id has no stored row. The stored cursor is
                	  // not moved, so the same row is compared with the next local group.
                	  break;
                  }else if(Integer.parseInt(lidInLocal) > Integer.parseInt(lidInlabi)){
                	  LogUtils.logInfo(tag, "lid > LUID");
                	  //if lidInLocal>lidInlabi, the group in labi is gone locally: delete all its members
                	  if(TextUtils.isEmpty(cidsInlabi) == false){
                		  String[] lbcids = cidsInlabi.split(",");
                          if(lbcids != null){
                              for(int k=lbcids.length-1; k>=0; --k){
                            	  SyncRecord entity = new SyncRecord();
                            	  String guid = contactGuids.get(lbcids[k]);
                            	  entity.setCids(lidInlabi);
                            	  entity.setLuid(lbcids[k]);
                            	  entity.setExtra(gidInlabi);
                            	  entity.setGuid(guid);
                            	  entity.setName(String.valueOf(System.currentTimeMillis()));
                            	  deleteItems.add(entity);
                            	  LogUtils.logInfo(tag, " find delete group member");
                              }
                          }
                	  }// end if(TextUtils.isEmpty(cidsInlabi) == false)
                	  // Consumes the stored row and loops again with the same local group, which
                	  // may match the next stored row.
                	  storedGroups.moveToNext();
                  }//end if-else
              }// end while(storedGroups.isAfterLast()==false)
              
              if(nextGroup == false)
                  break;
          } 
          
          // Stored rows left after the last local group have no local match: the group was deleted
          // or has no members. All their members are queued for delete.
          if(storedGroups.isAfterLast() == false){
        	  LogUtils.logInfo(tag, "4444444444444444444");
              while(storedGroups.isAfterLast() == false){
                  lidInlabi = storedGroups.getString(idx_luid);
                  gidInlabi = storedGroups.getString(idx_guid);
                  cidsInlabi = storedGroups.getString(idx_cids);
                  if(TextUtils.isEmpty(cidsInlabi) == false){
                      String[] lbcids = cidsInlabi.split(",");
                      if(lbcids != null){
                          for(int k=lbcids.length-1; k>=0; --k){
                        	  SyncRecord entity = new SyncRecord();
                        	  String guid = contactGuids.get(lbcids[k]);
                        	  entity.setCids(lidInlabi);
                        	  entity.setLuid(lbcids[k]);
                        	  entity.setExtra(gidInlabi);
                        	  entity.setGuid(guid);
                        	  entity.setName(String.valueOf(System.currentTimeMillis()));
                        	  deleteItems.add(entity);
                        	  LogUtils.logInfo(tag, "a delete group member");
                          }
                      }
                  }

                  storedGroups.moveToNext();
              }
          }
          
          if(storedGroups != null){
              storedGroups.close();
          }
          LogUtils.logInfo(tag, "group members filte() end");
          return;
      }else{
    	  // With no membership cursor the lists stay empty, so nothing is sent this run.
    	  LogUtils.logError(tag, "filteLocalDataChange() cursor==null");
    	  return;
      }}
    }

    /**
     * After a delete request, removes each sent entity's raw contact id from its group's stored
     * list and writes the result with updateRecords. It uses the same per-group accumulation as
     * removeLocalRecords, but builds values with buildRemovedValue(SyncRecord).
     */
    @Override
    public void onDeleteItemDone(){
        if(tempItems == null || tempItems.size() == 0)
            return;

        ArrayList keylist = new ArrayList();
        ArrayList valuelist = new ArrayList();
        HashMap values = new HashMap();

        for(SyncRecord item : (Vector<SyncRecord>) tempItems) {
            if(TextUtils.isEmpty(item.getCids()) || TextUtils.isEmpty(item.getLuid()))
                continue;

            String cidsvalue = (String)values.get(item.getCids());
            String currentCids = null;
            if(TextUtils.isEmpty(cidsvalue) == false){
                String[] list = cidsvalue.split("-");
                if(list.length > 2){
                    currentCids = list[2];
                }
            }

            if(TextUtils.isEmpty(currentCids)){
                currentCids = getStoredCids(item.getCids());
                keylist.add(item.getCids());
            }

            String value = buildRemovedValue(item, currentCids);
            values.put(item.getCids(), value);
        }

        for(int i=0; i<keylist.size(); ++i){
            String value = (String)values.get(keylist.get(i));
            valuelist.add(value);
        }

        primaryStore.updateRecords(keylist, valuelist);
    }

    @Override
    public void setSyncSuccess(boolean success)
    {
        LaBiSettings.setCntSyncResult(success);
    }

    @Override
    public void onStatusChanged() {
        ServiceMessenger.sendToService(PushEventNames.groupMemberNotify);
    }

    @Override
    public String getSyncUrl()
    {
        return syncUrl;
    }

    @Override
    public String getNewItemApi()
    {
        return newItemApi;
    }

    @Override
    public String getUpdateItemApi()
    {
        // There is no update path: membership changes reach the server only as adds and deletes,
        // and createUpdateItemRequest likewise returns null.
        return null;
    }

    @Override
    public String getDeleteItemApi()
    {
        return deleteItemApi;
    }

    @Override
    public String getLuidFeedbackApi()
    {
        return luidFeedbackApi;
    }

    @Override
    public void clearLocalFlags(ArrayList localIds)
    {
        
    }

    @Override
    public int getRecordCount() {
        return primaryStore.countWithCids();
    }

    @Override
    public int getLocalRecordCount() {
        return 0;
    }

    @Override
    public boolean hasLocalRecord(long uid)
    {
        return false;
    }

    @Override
    public void prepareItems(Vector guids)
    {
        return;
    }

    /**
     * Removes the batch's memberships from the provider in one bulk call, then drops each removed
     * raw contact id from its group's stored list. Unlike fetchDetailsForGuids, it selects items
     * by their upload flag. localIds is not read.
     */
    @Override
    public void purgeLocalRecords(ArrayList localIds) throws IOException
    {
        if(batchItems == null || batchItems.size() == 0)
            return;

        groupManager.bulkDeleteGroupMembers(batchItems);

        ArrayList keylist = new ArrayList();
        ArrayList valuelist = new ArrayList();
        HashMap values = new HashMap();

        for(int i=0; i<batchItems.size(); ++i) {
            SyncItem item = (SyncItem)batchItems.get(i);
            if(item.getUploadFlag() == false || TextUtils.isEmpty(item.getLid()) || TextUtils.isEmpty(item.getLuid()))
                continue;

            String cidsvalue = (String)values.get(item.getLid());
            String currentCids = null;
            if(TextUtils.isEmpty(cidsvalue) == false){
                String[] list = cidsvalue.split("-");
                if(list.length > 2){
                    currentCids = list[2];
                }
            }

            if(TextUtils.isEmpty(currentCids)){
                currentCids = getStoredCids(item.getLid());
                // A group with no stored list has nothing to remove, so it is neither rebuilt nor
                // written, and buildRemovedValue never sees an empty list here.
                if(TextUtils.isEmpty(currentCids))
                    continue;

                keylist.add(item.getLid());
            }

            String value = buildRemovedValue(item, currentCids);
            values.put(item.getLid(), value);
        }

        for(int i=0; i<keylist.size(); ++i){
            String value = (String)values.get(keylist.get(i));
            valuelist.add(value);
        }

        primaryStore.updateRecords(keylist, valuelist);
    }

    @Override
    public void sendUpdatedRecords(IdList guids, SyncUploadList deletedGuids)
    {
    }
    
    ///////////////////////////////////////////////
    // one-way methods
    // //////////////////////////////////////////

    @Override
    public ChangeBundle createNewItemRequest() {
        // Returns the next page of newItems as a request and records its valid entities in
        // tempItems, so the done handlers can fold them into the table. newItemIndex persists
        // between calls and needs the lists built by prepareLocalChanges.
        if(tempItems == null) {
            tempItems = new Vector();
        } else {
            tempItems.clear();
        }

        ContactMappingList result = new ContactMappingList();
        while(newItemIndex < newItems.size()){
            SyncRecord entity = (SyncRecord)newItems.get(newItemIndex);
            newItemIndex++;
            progressCount++;
            // An entity lacking a group id, raw contact id, server group id or contact guid is
            // still consumed and counted in progressCount, but it is not sent.
            if(TextUtils.isEmpty(entity.getLuid()) == false && TextUtils.isEmpty(entity.getCids()) == false
                    && TextUtils.isEmpty(entity.getExtra()) == false && TextUtils.isEmpty(entity.getGuid()) == false){
                tempItems.add(entity);
                result.addItem(entity);
            }

            // Stops at each multiple of pageSize or at the end of the list. Example: pageSize 100
            // and 250 entities give the pages 0-99, 100-199 and 200-249. A page whose entities
            // were all skipped returns null even though the index has moved on.
            if(newItemIndex % pageSize == 0 || newItemIndex == newItems.size()){
                break;
            }
        }

        return result.getItems().size() > 0 ? result : null;
    }

    @Override
    public ChangeBundle createUpdateItemRequest() {
        return null;
    }

    @Override
    public ChangeBundle createDeleteItemRequest() {
        // Pages deleteItems with the same rules as createNewItemRequest, using deleteItemIndex.
        // The entities kept in tempItems are those onDeleteItemDone removes from the table.
        if(tempItems == null) {
            tempItems = new Vector();
        } else {
            tempItems.clear();
        }

        ContactMappingList result = new ContactMappingList();
        while(deleteItemIndex < deleteItems.size()){
            SyncRecord entity = (SyncRecord)deleteItems.get(deleteItemIndex);
            deleteItemIndex++;
            progressCount++;
            if(TextUtils.isEmpty(entity.getLuid()) == false && TextUtils.isEmpty(entity.getCids()) == false
                    && TextUtils.isEmpty(entity.getExtra()) == false && TextUtils.isEmpty(entity.getGuid()) == false){
                tempItems.add(entity);
                result.addItem(entity);
            }

            if(deleteItemIndex % pageSize == 0 || deleteItemIndex == deleteItems.size()){
                break;
            }
        }

        return result.getItems().size() > 0 ? result : null;
    }

    @Override
    public void onUpdateItemDone() {
        return;
    }

    @Override
    public void saveLastSyncTime(long syncTime)
    {
        LaBiSettings.setContactTime(syncTime);
    }

    @Override
    public int getSyncFlags()
    {
        return 256;
    }

    @Override
    public int getUploadPageSize() {
        return 100;
    }

    @Override
    public int getDownloadPageSize() {
        return 100;
    }

    @Override
    public String getSyncType()
    {
        return LaBiSettings.getCntStatus();
    }


}
