/*
 * Fetches the server's contact count and contact-group count on a separate thread, then reports
 * them to the owning ContactService together with local figures. Both requests send the same empty
 * item, and SyncCountProvider turns each reply into a SyncCount payload. A failed reply is first
 * recorded on the owner's status and then raised as an exception, so either failure skips every
 * later step and ends in the catch block, which sets RESTORE_COUNT_FAIL.
 */
package com.belvinia.labi.android.sync.contact;

import com.belvinia.labi.android.sync.engine.SyncStatus;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;

class ContactCountSyncThread extends Thread
{
	final ContactService owner;

	ContactCountSyncThread(ContactService owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		EmptyItem item = new EmptyItem();
		try{
			int contactCount = 0;
    		int groupCount = 0;
			ApiResult apiResult = LabiApi.sendPacket(item.toXml(), "sync.contacts.count", new SyncCountProvider());
    		if(ApiResult.isIqFailure(apiResult)){
    			this.owner.getStatus().updateFromResponse(apiResult);
    			LogUtils.logError("ContactService", "getContactCountFromSvr() apiResult error:"+apiResult.getErrorCode());
    	        throw new Exception();
    		}
    		contactCount = ((SyncCount)apiResult.getPayload()).getCount();
        		
    		ApiResult groupResult = LabiApi.sendPacket(item.toXml(), "sync.ContactGroup.count", new SyncCountProvider());
    		if(ApiResult.isIqFailure(groupResult)){
    			this.owner.getStatus().updateFromResponse(groupResult);
    			LogUtils.logError("ContactService", "getContactCountFromSvr() apiResult11 error:"+groupResult.getErrorCode());
    	        throw new Exception();
    		}
    		groupCount = ((SyncCount)groupResult.getPayload()).getCount();
    		
    		// These local figures are read only after both server calls succeed, so
    		// fixMissingLuidChanges runs only on the success path.
    		int localCount = this.owner.getLocalRecordCount();
    		int pendingChanges = this.owner.fixMissingLuidChanges();
    		this.owner.setStatusDetail(SyncStatus.RESTORE_COUNT_IN_SVR, contactCount, groupCount, localCount, pendingChanges);
		}catch(Exception error){
			error.printStackTrace();
			LogUtils.logError("ContactService", "getContactCountFromSvr() error:"+error.toString());
			LogUtils.logError("ContactService", error.toString());
			this.owner.setStatusMessage(SyncStatus.RESTORE_COUNT_FAIL);
        }
	}
}
