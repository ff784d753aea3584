package com.belvinia.labi.android.team;

import android.os.AsyncTask;

import com.belvinia.labi.android.notice.TeamStateItem;
import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;
import com.belvinia.labi.android.utility.iq.ChangeBundle;

import java.util.ArrayList;

/**
 * Sends an apply (mode 1, the default) or an invite (any other mode) for a member of a team. The
 * arguments are guid, teamId and state text, in that order.
 */
class ApplyInviteTask extends AsyncTask<String, Void, Void> {
    final TeamManager manager;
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

    protected Void submitApply(String... p) {
        guid = p[0];
        teamId = p[1];
        reason = p[2];
        TeamStateItem ui = new TeamStateItem();
        ui.setTeamId(teamId);
        ui.setGuid(guid);
        ui.setState(reason);
        if (mode == 1) {
            result = LabiApi.sendPacket(ui.toXml(),
                    "apply.labiTeam.set",
                    new ApplyParser());
        } else {
            result = LabiApi.sendPacket(ui.toXml(),
                    "invite.labiTeam.set",
                    new ApplyParser());
        }
        return null;
    }

    @Override
    protected Void doInBackground(String... arg0) {
        return submitApply(arg0);
    }

    @Override
    protected void onPostExecute(Void v) {
        if (!ApiResult.isIqFailure(result)) {
            ChangeBundle pkg = (ChangeBundle) result.getPayload();
            // Only mode 0 removes the member locally. If several entries share the guid, the last
            // one found is removed.
            if (mode == 0) {
                // drop the handled member from the team's list
                TeamMember toRemove = null;
                for (TeamMember ts : (ArrayList<TeamMember>) manager.findTeam(teamId).getAdmins()) {
                    if (ts.getGuid().equals(guid)) {
                        toRemove = ts;
                    }
                }
                if (toRemove != null) {
                    manager.findTeam(teamId).getAdmins().remove(toRemove);
                }
            }
            // The server's result code becomes the message argument, so it must parse as an int.
            manager.sendMessageWithArg(1, 12, Integer.parseInt(pkg.getErrorCode()));
        } else {
            manager.sendMessage(2, 12);
        }
        super.onPostExecute(v);
    }
}
