/*
 * Pages a team's pending-invite records from the server in the background and merges them into
 * that team on the UI thread. The caller passes one list holding the TeamInfo and a Boolean
 * direction. Forward asks for records newer than the first cached record, backward for records
 * older than the last one. onPostExecute reads the fields that doInBackground filled, then reports
 * to the TeamManager through sendMessage; in the backward case it also sets manager.state.
 */
package com.belvinia.labi.android.team;

import android.os.AsyncTask;

import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;

import java.util.ArrayList;

class ActiveMemberTask extends AsyncTask<ArrayList, Void, Void> {
    final TeamManager manager;
    TeamInfo team;
    ApiResult result;
    boolean forward;

    ActiveMemberTask(TeamManager manager) {
        this.manager = manager;
    }

    /**
     * Expects arguments[0] to hold the team at index 0 and the Boolean direction at index 1. The
     * team's pending-invite list must not be empty, because both branches index into it.
     */
    protected Void loadActive(ArrayList... arguments) {
        ArrayList p = arguments[0];
        team = (TeamInfo) p.get(0);
        forward = (Boolean) p.get(1);
        TeamTimeRangeIQ item = new TeamTimeRangeIQ();
        item.setTeamId(team.getTeamId());
        if (forward) {
            // Example: if the first record's time is 500, the request begins at "501", so that
            // record is not fetched again.
            item.setBeginTime(
                    ((MemberRecord) team.getPendingInvites().get(0)).getTime() + 1 + "");
        } else {
            // Example: with 4 records whose last time is 500, the request ends at "499", just
            // before the oldest cached record.
            int size = team.getPendingInvites().size();
            item.setEndTime(
                    ((MemberRecord) team.getPendingInvites().get(size - 1)).getTime() - 1 + "");
        }
        result = LabiApi.sendPacket(item.toXml(),
                "active.labiTeam.get",
                new TeamSyncProvider());
        return null;
    }

    @Override
    protected Void doInBackground(ArrayList... arguments) {
        return loadActive(arguments);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (!ApiResult.isIqFailure(result)) {
            final MemberPage pg = (MemberPage) result.getPayload();
            pg.prepare();
            if (forward) {
                // The cached records are added to the fetched page, and the page's record list
                // then becomes the team's list.
                ArrayList<MemberRecord> ats = team.getPendingInvites();
                for (int i = 0; i < ats.size(); i++) {
                    pg.addRecord(ats.get(i));
                }
                team.setPendingInvites(pg.getRecords());
                // The old list is cleared only after its records were copied into the page;
                // clearing it first would lose them.
                ats.clear();
                manager.sendMessage(1, 1001);
            } else {
                // state 1 marks that no older records were returned
                if (pg.getRecords().size() == 0) {
                    manager.state = 1;
                } else {
                    manager.state = 0;
                }
                // Older records are appended after the cached ones, in the order the page returned
                // them.
                for (int i = 0; i < pg.getRecords().size(); i++) {
                    team.addPendingInvite((MemberRecord) pg.getRecords().get(i));
                }
                manager.sendMessage(1, 1000);
            }
        } else {
            // On failure the team is left unchanged and only message (2, 2) is sent.
            manager.sendMessage(2, 2);
        }
    }
}
