/*
 * Sends a team settings update built from the differences between an edited TeamInfo and the copy
 * cached in TeamManager. updateTeam starts from the cached flag values and copies in the image,
 * name, summary and flags only where they differ, then wraps the result in a TeamInfoBundle and
 * sends it. onPostExecute reports kind 3, with 1 for success and 2 for failure.
 */
package com.belvinia.labi.android.team;

import android.os.AsyncTask;

import com.belvinia.labi.android.sync.engine.SyncQueryProvider;
import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;

class TeamSetTask extends AsyncTask {
    ApiResult result;
    TeamInfo team;
    final TeamManager listener;

    TeamSetTask(TeamManager manager){
        listener = manager;
    }

    protected Object updateTeam(TeamInfo... teamInfos) {
        team = teamInfos[0];

        TeamInfo set = new TeamInfo();

        // The team must already be cached under the same id, because its values are read without a
        // null check.
        TeamInfo info=TeamManager.getInstance().findTeam(team.getTeamId());

        set.setTeamId(team.getTeamId());
        // TeamInfoBundle.toXml always writes the three flags, so unchanged ones carry the stored
        // values rather than 0.
        set.setAutoCalendar(info.getAutoCalendar());
        set.setAutoCount(info.getAutoCount());
        set.setAutoMember(info.getAutoMember());

        // The image is sent when it has changed or has just been added. A null image on the edited
        // team never replaces a stored one.
        if (info.getImage() != null && team.getImage() != null && !info.getImage().equals(team.getImage())) {
            set.setImage(team.getImage());
        }else if(info.getImage()==null && team.getImage()!=null){
            set.setImage(team.getImage());
        }

        // Name and summary are sent only when the cached value is non-null and differs; when the
        // cached value is null they are left unset.
        if (info.getName() != null && !info.getName().equals(team.getName())) {
            set.setName(team.getName());
        }

        if (info.getSummary() != null && !info.getSummary().equals(team.getSummary())) {
            set.setSummary(team.getSummary());
        }

        // Each flag overrides the cached value copied above only when the edit changed it.
        if (info.getAutoCalendar()!=team.getAutoCalendar()) {
            set.setAutoCalendar(team.getAutoCalendar());
        }

        if (info.getAutoCount()!=team.getAutoCount()) {
            set.setAutoCount(team.getAutoCount());
        }

        if (info.getAutoMember() != team.getAutoMember()) {
            set.setAutoMember(team.getAutoMember());
        }

        TeamInfoBundle teamIq = new TeamInfoBundle(set);

        // The result field is read by onPostExecute to choose between the success and failure
        // messages.
        result = LabiApi.sendPacket(teamIq.toXml(), "team.labiTeam.set", new SyncQueryProvider());

        return null;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return updateTeam((TeamInfo[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        if (!ApiResult.isIqFailure(this.result)) {
            listener.sendMessage(1, 3);
        } else {
            listener.sendMessage(2, 3);
        }
        super.onPostExecute(result);
    }
}
