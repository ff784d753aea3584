package com.belvinia.labi.android.team;

import android.os.AsyncTask;

import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;

/**
 * Requests the team's active data and reports the outcome to the listener.
 */
class ActiveLoadTask extends AsyncTask {
    ApiResult result;
    TeamInfo team;
    final TeamManager listener;

    ActiveLoadTask(TeamManager manager){
        listener = manager;
    }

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
            MemberPage mPage = (MemberPage) result.getPayload();

            // Only the team id from the payload is copied back onto the TeamInfo; nothing else
            // from the MemberPage is used here.
            team.setTeamId(mPage.getTeamId());

            listener.sendMessage(1, 2);
        } else {
            // A failure is reported without an arg.
            listener.sendMessage(2, 2);
        }

        super.onPostExecute(o);
    }
}
