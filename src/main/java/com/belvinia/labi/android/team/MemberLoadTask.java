/*
 * Loads the first page of a team's members in one of two modes and writes the result into the
 * TeamInfo. In mode 1 the reply's member list replaces the team's admins, visibility becomes 2 and
 * (1, -1) is sent. In any other mode the reply's admin list replaces the team's contacts, the
 * reply total becomes the status, join mode becomes 2 and (1, 1) is sent. Failures send (2, -1) or
 * (2, 1), with argument 555 when the reply's error code is "555" and -1 otherwise.
 */
package com.belvinia.labi.android.team;

import android.os.AsyncTask;

import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;
import com.belvinia.labi.android.utility.iq.ChangeBundle;

class MemberLoadTask extends AsyncTask<TeamInfo, Void, Void> {
    final TeamManager manager;
    TeamInfo team;
    ApiResult result;
    private int fetchMode;

    public MemberLoadTask(TeamManager manager, int fetchMode) {
        this.manager = manager;
        this.fetchMode = fetchMode;
    }

    protected Void loadMembers(TeamInfo... teams) {
        team = teams[0];
        TeamSearchIQ ui = new TeamSearchIQ();
        ui.setTeamId(team.getTeamId());
        // Both modes ask for page 1 with pages set to 10; only mode 1 adds filter "1".
        if (fetchMode == 1) {
            ui.setFilter("1");
            ui.setPages(10);
            ui.setPage(1);
        } else {
            ui.setPages(10);
            ui.setPage(1);
        }
        result = LabiApi.sendPacket(ui.toXml(),
                "member.labiTeam.get",
                new TeamMemberProvider());
        return null;
    }

    @Override
    protected Void doInBackground(TeamInfo... params) {
        return loadMembers(params);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (!ApiResult.isIqFailure(result)) {
            TeamMemberList memberList = (TeamMemberList) result.getPayload();
            if (fetchMode == 1) {
                // The old list object is emptied, and the team then holds the list object from the
                // reply.
                team.getAdmins().clear();
                team.setAdmins(memberList.getMemberList());
                team.setVisibility(2);
                manager.sendMessage(1, -1);
            } else {
                team.getContacts().clear();
                team.setContacts(memberList.getAdminList());
                team.setStatus(memberList.getTotal());
                team.setJoinMode(2);
                manager.sendMessage(1, 1);
            }
        } else {
            // On failure the payload may be null; that case is reported with -1, the same as any
            // code other than "555".
            ChangeBundle resp = (ChangeBundle) result.getPayload();
            if (fetchMode == 1) {
                if (resp != null) {
                    if (resp.getErrorCode().equals("555")) {
                        manager.sendMessageWithArg(2, -1, 555);
                    } else {
                        manager.sendMessageWithArg(2, -1, -1);
                    }
                } else {
                    manager.sendMessageWithArg(2, -1, -1);
                }
            } else {
                if (resp != null) {
                    if (resp.getErrorCode().equals("555")) {
                        manager.sendMessageWithArg(2, 1, 555);
                    } else {
                        manager.sendMessageWithArg(2, 1, -1);
                    }
                } else {
                    manager.sendMessageWithArg(2, 1, -1);
                }
            }
        }
        super.onPostExecute(aVoid);
    }
}
