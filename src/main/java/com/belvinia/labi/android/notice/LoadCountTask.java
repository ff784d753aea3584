package com.belvinia.labi.android.notice;

import android.os.AsyncTask;

import com.belvinia.labi.android.team.EmptyTeamIQ;
import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;

/**
 * Fetches the unread team-notice count and reports the result as request 22.
 */
class LoadCountTask extends AsyncTask {

    ApiResult response;

    final NotificationCenter center;

    LoadCountTask(NotificationCenter center) {
        super();
        this.center = center;
    }

    /**
     * Runs on the worker thread. The reply is kept in response for onPostExecute on the main
     * thread.
     */
    protected Object fetchCount(final String... request) {
        EmptyTeamIQ emptyTeamIQ = new EmptyTeamIQ();
        response = LabiApi.sendPacket(emptyTeamIQ.toXml(),
                "notice.labiTeam.count", new NoticeCountProvider());
        return null;
    }

    @Override
    protected Object doInBackground(final Object[] params) {
        return fetchCount((String[]) params);
    }

    @Override
    protected void onPostExecute(final Object taskResult) {
        if (!ApiResult.isIqFailure(response)) {
            CountResult result = (CountResult) response.getPayload();
            // parseInt throws if the count is missing or not numeric.
            center.unreadCount = Integer.parseInt(result.getCount());
            center.sendMessage(1, 22);
        } else {
            center.sendMessage(2, 22);
        }
        super.onPostExecute(taskResult);
    }

}
