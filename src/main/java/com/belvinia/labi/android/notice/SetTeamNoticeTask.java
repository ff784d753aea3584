package com.belvinia.labi.android.notice;

import android.os.AsyncTask;

import com.belvinia.labi.android.team.ResultCodeIQProvider;
import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;

/**
 * Sends one guid with "notice.labiTeam.set". Only success or failure is reported, as request 21.
 */
class SetTeamNoticeTask extends AsyncTask {

    ApiResult response;
    String guid;
    final NotificationCenter owner;

    SetTeamNoticeTask(NotificationCenter owner) {
        super();
        this.owner = owner;
    }


    protected Object sendSetRequest(final String... request) {
        guid = request[0];
        GuidItem guidItem = new GuidItem();
        guidItem.setGuid(guid);
        response = LabiApi.sendPacket(guidItem.toXml(), "notice.labiTeam.set", new ResultCodeIQProvider());

        return null;
    }

    @Override
    protected Object doInBackground(final Object[] params) {
        // Only the first string is used as the guid.
        return sendSetRequest((String[]) params);
    }

    @Override
    protected void onPostExecute(final Object result) {
        if (!ApiResult.isIqFailure(response)) {
            owner.sendMessage(1, 21);
        } else {
            owner.sendMessage(2, 21);
        }
        super.onPostExecute(result);
    }

}
