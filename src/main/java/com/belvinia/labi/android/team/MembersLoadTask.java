/*
 * Pages through a team's member list in one of two modes chosen at construction. In mode 1 the
 * request sets filter "1" and takes its page number from team.getVisibility(); entries from
 * getMemberList are appended to getAdmins and the result is reported with kind -111. Any other
 * mode takes the page number from getJoinMode, appends entries from getAdminList to getContacts,
 * stores the total in status, and reports with kind 111. Each non-empty page advances its own
 * counter by one, so repeated runs fetch successive pages of 10.
 */
package com.belvinia.labi.android.team;

import android.os.AsyncTask;

import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;
import com.belvinia.labi.android.utility.iq.ChangeBundle;

import java.util.ArrayList;

class MembersLoadTask extends AsyncTask {
    ApiResult result;
    TeamInfo team;
    final TeamManager listener;
    /**
     * A value of 1 selects the filtered listing; every other value selects the plain listing. The
     * mode also decides which page counter, target list and message kind are used.
     */
    private int mode;

    public MembersLoadTask(TeamManager listener, int mode) {
        this.listener = listener;
        this.mode = mode;
    }

    protected Object requestMembers(TeamInfo... teamInfos) {
        team = teamInfos[0];

        TeamSearchIQ search = new TeamSearchIQ();
        search.setTeamId(team.getTeamId());

        // The two modes keep separate page counters on TeamInfo, so each listing pages
        // independently.
        if (mode == 1) {
            search.setFilter("1");
            search.setPage(team.getVisibility());
            search.setPages(10);
        } else {
            search.setPage(team.getJoinMode());
            search.setPages(10);
        }

        result = LabiApi.sendPacket(search.toXml(), "member.labiTeam.get", new TeamMemberProvider());

        return null;

    }

    @Override
    protected Object doInBackground(Object... params) {
        return requestMembers((TeamInfo[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        if (!ApiResult.isIqFailure(this.result)) {
            TeamMemberList memberPage = (TeamMemberList) this.result.getPayload();
            if (mode == 1) {
                if (memberPage.getMemberList().size() > 0) {
                    for (TeamMember contact : (ArrayList<TeamMember>) memberPage.getMemberList()) {
                        team.getAdmins().add(contact);
                    }

                    team.setVisibility(team.getVisibility() + 1);

                    listener.sendMessage(1, -111);
                } else {
                    // An empty page still counts as success, with argument -2, and the counter
                    // does not move; for example, a visibility of 3 stays 3.
                    listener.sendMessageWithArg(1, -111, -2);
                }
            } else {

                if (memberPage.getAdminList().size() > 0) {
                    for (TeamMember contact : (ArrayList<TeamMember>) memberPage.getAdminList()) {
                        team.getContacts().add(contact);
                    }

                    team.setJoinMode(team.getJoinMode() + 1);
                    // status holds the reply's total count and is replaced on every non-empty
                    // page.
                    team.setStatus(memberPage.getTotal());

                    listener.sendMessage(1, 111);
                } else {
                    listener.sendMessageWithArg(1, 111, -2);
                }
            }
        } else {
            // The failure payload is read as a ChangeBundle. Code "555" is forwarded as 555, and a
            // null bundle or any other code as -1, with the message kind matching the mode.
            ChangeBundle bundle = (ChangeBundle) this.result.getPayload();
            if (mode == 1) {
                if (bundle != null) {
                    if (bundle.getErrorCode().equals("555")) {
                        listener.sendMessageWithArg(2, -111, 555);
                    } else {
                        listener.sendMessageWithArg(2, -111, -1);
                    }
                } else {
                    listener.sendMessageWithArg(2, -111, -1);
                }
            } else {
                if (bundle != null) {
                    if (bundle.getErrorCode().equals("555")) {
                        listener.sendMessageWithArg(2, 111, 555);
                    } else {
                        listener.sendMessageWithArg(2, 111, -1);
                    }
                } else {
                    listener.sendMessageWithArg(2, 111, -1);
                }
            }
        }

        super.onPostExecute(result);
    }
}
