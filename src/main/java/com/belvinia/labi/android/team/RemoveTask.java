/*
 * Removes either a whole team or one member of it, depending on a type string passed first to
 * execute. Types "1" and "2" go to the member removal endpoint, and "0" or any other value goes to
 * the team removal endpoint; for type "2" the member id is also put into the request as the jid.
 * onPostExecute reports kind 4 for type "0" and kind 41 for any other type.
 */
package com.belvinia.labi.android.team;

import android.os.AsyncTask;

import com.belvinia.labi.android.sync.engine.SyncQueryProvider;
import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;
import com.belvinia.labi.android.utility.iq.ChangeBundle;

class RemoveTask extends AsyncTask {
    public String removeType;
    public String teamId;
    public String memberId;
    ApiResult result;
    final TeamManager listener;

    RemoveTask(TeamManager manager){
        listener = manager;
    }

    /**
     * Expects the strings in the order type, team id, member id; the third is read only for type
     * "2".
     */
    protected Object removeMember(String... strings) {
        removeType = strings[0];
        teamId = strings[1];

        if (removeType.equals("2")) {
            memberId = strings[2];
        }

        TeamSearchIQ search = new TeamSearchIQ();
        search.setTeamId(teamId);
        if (removeType.equals("2")) {
            search.setJid(memberId);
        }

        String url="team.labiTeam.remove";

        if (removeType.equals("2")) {
            url = "member.labiTeam.remove";
        }else if(removeType.equals("1")){
            url = "member.labiTeam.remove";
        }else if(removeType.equals("0")){
            url = "team.labiTeam.remove";
        }

        result = LabiApi.sendPacket(search.toXml(), url, new SyncQueryProvider());

        return null;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return removeMember((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        if (!ApiResult.isIqFailure(this.result)) {
            if (removeType.equals("0")) {
                listener.sendMessage(1, 4);
            } else {
                listener.sendMessage(1, 41);
            }
        } else {
            if (removeType.equals("0")) {
                // For team removal, the failure argument is the result's own error code.
                listener.sendMessageWithArg(2, 4, this.result.getErrorCode());
            } else {
                // For member removal, a failure message is sent only when the payload's code is
                // "401".
                ChangeBundle bundle = (ChangeBundle) this.result.getPayload();
                if (bundle.getErrorCode().equals("401")) {
                    listener.sendMessageWithArg(2, 41, 401);
                }
            }
        }

        super.onPostExecute(result);
    }
}
