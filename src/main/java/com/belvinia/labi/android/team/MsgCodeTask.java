/*
 * Sends a phone number as a GET request to labiadmin.MsgCode.get on a background thread, then
 * turns the reply's status into a message to the TeamManager. doInBackground stores the reply in
 * the result field, and onPostExecute reads that field on the main thread. The Long passed between
 * them is always null.
 */
package com.belvinia.labi.android.team;

import android.os.AsyncTask;

import com.belvinia.labi.android.push.card.CardResponseParser;
import com.belvinia.labi.android.push.card.PhoneItem;
import com.belvinia.labi.android.push.card.ResponseResult;
import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;
import com.belvinia.labi.android.utility.iq.IqType;

/**
 * Asks the server to send a message code to a phone number. Results are reported with sub-code
 * 102.
 */
class MsgCodeTask extends AsyncTask<String, Void, Long> {
    final TeamManager manager;
    ApiResult result;
    String phone;

    MsgCodeTask(TeamManager manager) {
        this.manager = manager;
    }

    /**
     * Builds and sends the request and returns the reply without touching any field, so this call
     * does not need the task's own state.
     */
    public ApiResult fetchMsgCode(String phone) {
        PhoneItem phoneItem = new PhoneItem();
        phoneItem.setType(IqType.GET);
        phoneItem.setPnum(phone);
        CardResponseParser parser = new CardResponseParser();
        return LabiApi.sendPacket(phoneItem.toXml(), "labiadmin.MsgCode.get", parser);
    }

    protected Long requestMsgCode(String... params) {
        phone = params[0];
        // The reply has to be kept in the field, because the null return value carries nothing to
        // onPostExecute.
        result = fetchMsgCode(phone);
        return null;
    }

    /**
     * Transport failure and FAIL both give arg 0, and NOTALLOW gives arg 2. Any other status sends
     * no message at all.
     */
    protected void handleMsgCode(Long resp) {
        super.onPostExecute(resp);
        if (ApiResult.isIqFailure(result)) {
            manager.sendMessageWithArg(2, 102, 0);
        } else {
            // Reached only when the request did not fail, so the payload is read as the parsed
            // status.
            ResponseResult reply = (ResponseResult) result.getPayload();
            if (com.belvinia.labi.android.push.card.Status.FAIL == reply.getStatus()) {
                manager.sendMessageWithArg(2, 102, 0);
            } else if (com.belvinia.labi.android.push.card.Status.SUCESS == reply.getStatus()) {
                // Success is the only case reported with what 1; its arg is 0.
                manager.sendMessageWithArg(1, 102, 0);
            } else if (com.belvinia.labi.android.push.card.Status.NOTALLOW == reply.getStatus()) {
                manager.sendMessageWithArg(2, 102, 2);
            }
        }
    }

    @Override
    protected Long doInBackground(String... params) {
        return requestMsgCode(params);
    }

    @Override
    protected void onPostExecute(Long resp) {
        handleMsgCode(resp);
    }
}
