/*
 * Sends one member's apply or invite state change for a team in the background and passes the
 * server's reply code to the TeamManager. The parameters are guid, team id and state text, in that
 * order. Mode 1, the one-argument default, posts to the apply endpoint and any other mode posts to
 * the invite endpoint. In mode 0 a successful reply also removes the member with that guid from
 * the team's admin list held by the manager.
 */
package com.belvinia.labi.android.team;

import android.os.AsyncTask;

import com.belvinia.labi.android.notice.TeamStateItem;
import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;
import com.belvinia.labi.android.utility.iq.ChangeBundle;

import java.util.ArrayList;

class ApplyInviteTask extends AsyncTask<String, Void, Void> {
    final TeamManager manager;
    /**
     * 1 selects the apply call; any other value selects invite, and only 0 also prunes the admin
     * list on success.
     */
    int mode;
    String guid = "";
    String teamId = "";
    String reason = "";
    ApiResult result;

    public ApplyInviteTask(TeamManager manager) {
        this.manager = manager;
        mode = 1;
    }

    public ApplyInviteTask(TeamManager manager, int mode) {
        this.manager = manager;
        this.mode = mode;
    }

    protected Void submitApply(String... params) {
        guid = params[0];
        teamId = params[1];
        reason = params[2];
        TeamStateItem stateItem = new TeamStateItem();
        stateItem.setTeamId(teamId);
        stateItem.setGuid(guid);
        stateItem.setState(reason);
        if (mode == 1) {
            result = LabiApi.sendPacket(stateItem.toXml(),
                    "apply.labiTeam.set",
                    new ApplyParser());
        } else {
            result = LabiApi.sendPacket(stateItem.toXml(),
                    "invite.labiTeam.set",
                    new ApplyParser());
        }
        return null;
    }

    @Override
    protected Void doInBackground(String... params) {
        return submitApply(params);
    }

    @Override
    protected void onPostExecute(Void v) {
        if (!ApiResult.isIqFailure(result)) {
            ChangeBundle reply = (ChangeBundle) result.getPayload();
            if (mode == 0) {
                // drop the handled member from the team's list
                TeamMember toRemove = null;
                // The loop only records the match and the removal happens afterwards, because
                // removing from a list while a for-each walks it throws
                // ConcurrentModificationException. If several members share the guid, the last
                // match is removed.
                for (TeamMember member : (ArrayList<TeamMember>) manager.findTeam(teamId).getAdmins()) {
                    if (member.getGuid().equals(guid)) {
                        toRemove = member;
                    }
                }
                if (toRemove != null) {
                    manager.findTeam(teamId).getAdmins().remove(toRemove);
                }
            }
            // The reply's error code is parsed as a decimal integer and sent as the message
            // argument; a non-numeric code throws NumberFormatException here.
            manager.sendMessageWithArg(1, 12, Integer.parseInt(reply.getErrorCode()));
        } else {
            manager.sendMessage(2, 12);
        }
        super.onPostExecute(v);
    }
}
