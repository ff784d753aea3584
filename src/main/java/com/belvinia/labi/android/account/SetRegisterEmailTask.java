/*
 * Submits a new registration email in the background. On the main thread it updates
 * RegisterManager when the server confirms the change, then reports the outcome.
 */
package com.belvinia.labi.android.account;

import android.os.AsyncTask;

import com.belvinia.labi.android.team.ApplyParser;
import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;
import com.belvinia.labi.android.utility.iq.ChangeBundle;

class SetRegisterEmailTask extends AsyncTask{
	
    ApiResult response;
    final RegisterManager manager;
	String email;

    SetRegisterEmailTask(RegisterManager manager) {
        super();
        this.manager = manager;
    }
    
    protected Object submitEmail(String... params) {
    	// The email is kept in a field because onPostExecute stores it on success. The String[]
    	// cast in doInBackground holds because submitRegisterEmail passes a String[].
    	email = params[0];
        RegisterInfo info = new RegisterInfo();
        info.setEmail(email);
        response = LabiApi.sendPacket(info.toXml(),"radius.registerInfo.set",new ApplyParser());
        return null;
    }
    
    @Override
    protected Object doInBackground(Object[] params) {
		return submitEmail((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
		if(!ApiResult.isError(response)) {
			ChangeBundle change = (ChangeBundle) response.getPayload();
			// Only code 200 stores the email and resets the flag to 0. Any other code leaves the
			// manager unchanged but is still sent in arg2 with action 202.
			if(change.getErrorCode().equals("200")){
				manager.setEmail(email);
				manager.setFlag(0);
			}
			manager.sendMessage(1,202,Integer.parseInt(change.getErrorCode()));
		} else {
			manager.sendMessage(2, 202);
		}
            
        super.onPostExecute(result);
    }
	
}
