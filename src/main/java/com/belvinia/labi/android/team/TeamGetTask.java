/*
 * Fetches the user's teams with an empty request. On success it replaces manager.teams with the
 * returned items and then sends (1, 0); on failure it sends (2, 0) and leaves manager.teams as it
 * was.
 */
package com.belvinia.labi.android.team;

import android.os.AsyncTask;

import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;

class TeamGetTask extends AsyncTask<Void, Void, Void> {
    final TeamManager manager;
    ApiResult result;

    TeamGetTask(TeamManager manager) {
        this.manager = manager;
    }

    @Override
    protected Void doInBackground(Void... params) {
        EmptyTeamIQ labiTeamIQ = new EmptyTeamIQ();
        result = LabiApi.sendPacket(labiTeamIQ.toXml(),
                "team.labiTeam.get",
                new GetMembershipInfoIQProvider());
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        if (!ApiResult.isIqFailure(result)) {
            ItemList itemList = (ItemList) result.getPayload();
            // The list is assigned before the message is sent, so whatever handles message 0 finds
            // the new list.
            manager.teams = itemList.getItems();
            manager.sendMessage(1, 0);
        } else {
            manager.sendMessage(2, 0);
        }
        super.onPostExecute(v);
    }
}
