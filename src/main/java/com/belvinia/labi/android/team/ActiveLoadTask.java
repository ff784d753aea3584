/*
 * Fetches a team's activity page from the server on a background thread and hands the outcome to
 * TeamManager on the main thread. doInBackground passes the TeamInfo to loadActive, which stores
 * it and the ApiResult in fields, and onPostExecute reads both fields, so it depends on the
 * background step having filled them.
 */
package com.belvinia.labi.android.team;

import android.os.AsyncTask;

import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;

class ActiveLoadTask extends AsyncTask {
    ApiResult result;
    TeamInfo team;
    final TeamManager listener;

    ActiveLoadTask(TeamManager manager){
        listener = manager;
    }

    /**
     * Only the first TeamInfo is used. Sends a time-range IQ carrying the team id and keeps the
     * reply in result; the return value is always null, so the outcome travels through the fields.
     */
    protected Object loadActive(TeamInfo... teamInfos) {
        team = teamInfos[0];

        TeamTimeRangeIQ active = new TeamTimeRangeIQ();
        active.setTeamId(team.getTeamId());
        result = LabiApi.sendPacket(active.toXml(), "active.labiTeam.get", new TeamSyncProvider());

        return null;

    }

    @Override
    protected Object doInBackground(Object... params) {
        return loadActive((TeamInfo[]) params);
    }

    @Override
    protected void onPostExecute(Object o) {
        if (!ApiResult.isIqFailure(result)) {
            // The payload type comes from TeamSyncProvider and is read here as a MemberPage.
            MemberPage mPage = (MemberPage) result.getPayload();

            // The page's records become the team's activity list.
            team.setPendingInvites(mPage.getRecords());

            // Both branches use 2 as the second argument; the first argument, 1 for success or 2
            // for failure, tells the outcome apart.
            listener.sendMessage(1, 2);
        } else {
            listener.sendMessage(2, 2);
        }

        super.onPostExecute(o);
    }
}
