/*
 * Asks the server, on a separate thread, to delete all contacts; on success it only posts a
 * scheduler event and removes nothing locally. Before the request it sets the static
 * ContactService.debug flag. A failed reply is recorded on the owner's status and raised as an
 * exception, so the catch block sets RESTORE_COUNT_FAIL and the event is posted only when the
 * request succeeds.
 */
package com.belvinia.labi.android.sync.contact;

import com.belvinia.labi.android.sync.engine.SyncScheduler;
import com.belvinia.labi.android.sync.engine.SyncStatus;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;

class ContactDeleteAllThread extends Thread
{
	final ContactService owner;

	ContactDeleteAllThread(ContactService owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		ContactService.debug = true;
		
		EmptyItem item = new EmptyItem();
		try{
			ApiResult apiResult = LabiApi.sendPacket(item.toXml(), "sync.contacts.delAll", new SyncCountProvider());
    		if(ApiResult.isIqFailure(apiResult)){
    			this.owner.getStatus().updateFromResponse(apiResult);
    			LogUtils.logError("ContactService", "getContactCountFromSvr() apiResult error:"+apiResult.getErrorCode());
    	        throw new Exception();
    		}
    		
    		//发送deleteAll命令，本地仅需改变同步状态
    		SyncScheduler.postEventWithFlags(256,
    				17, 0);
		}catch(Exception error){
			error.printStackTrace();
			LogUtils.logError("ContactService", "getContactCountFromSvr() error:"+error.toString());
			LogUtils.logError("ContactService", error.toString());
			this.owner.setStatusMessage(SyncStatus.RESTORE_COUNT_FAIL);
        }
	}
}
