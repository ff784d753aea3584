/*
 * Fetches the account's registration info on a background thread. On the main thread it copies the
 * email and status into the RegisterManager and reports the outcome through it.
 */
package com.belvinia.labi.android.account;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.belvinia.labi.android.team.EmptyTeamIQ;
import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;

class FetchRegisterInfoTask extends AsyncTask{
    
    ApiResult response;
    final RegisterManager manager;

    FetchRegisterInfoTask(RegisterManager manager) {
        super();
        this.manager = manager;
    }
    
    @Override
    protected Object doInBackground(Object... params) {
            EmptyTeamIQ info = new EmptyTeamIQ();
            // GetMembershipInfoIQProvider turns the reply into a RegisterInfo. It is kept in
            // response because onPostExecute, on the main thread, reads it there.
            response = LabiApi.sendPacket(info.toXml(),"radius.registerInfo.get",new GetMembershipInfoIQProvider());
            return null;
    }
    
    @Override
    protected void onPostExecute(Object result) {
            if(!ApiResult.isError(response)) {
                    RegisterInfo info = (RegisterInfo) response.getPayload();
                    manager.setEmail(info.getEmail());
                    // The flag is updated only when a non-empty status arrives; otherwise the
                    // previous value stays.
                    if(!TextUtils.isEmpty(info.getRegStatus())){
                            manager.setFlag(Integer.parseInt(info.getRegStatus()));
                    }
                    // 1 reports success and 2 failure, while 201 tags the message as the
                    // registration-info fetch.
                    manager.sendMessage(1,201);
            } else {
                    manager.sendMessage(2, 201);
            }
            super.onPostExecute(result);
    }

}
