/*
 * Sends a batch of members as invitations to a team and reports the outcome to TeamManager with
 * kind 103. inviteMembers stores the list and its size, wraps the list in a TeamMemberUpdateIq
 * with the team id, and sends it. The Boolean it returns goes to handleInviteResult on the main
 * thread, which also reads the stored result to pick out error code 610.
 */
package com.belvinia.labi.android.team;

import android.os.AsyncTask;

import com.belvinia.labi.android.sync.engine.SyncQueryProvider;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;
import com.belvinia.labi.android.utility.iq.ChangeBundle;

import java.util.ArrayList;

class InviteTask extends AsyncTask {
    ArrayList contacts;
    ApiResult result;
    public String groupId;
    int count;

    final TeamManager listener;

    public InviteTask(TeamManager manager, String teamId) {
        listener = manager;
        groupId = teamId;
    }

    /**
     * Returns true only when the list is non-empty and the reply is not a failure. An empty list
     * sends nothing and returns false, and result stays null.
     */
    protected Boolean inviteMembers(ArrayList... contactses) {
        contacts = contactses[0];
        count = contacts.size();

        if (count > 0) {
            TeamMemberUpdateIq invite = new TeamMemberUpdateIq();
            invite.setTeamId(groupId);
            invite.setMembers(contacts);

            if (null != invite) {
                // send packet
                result = LabiApi.sendPacket(invite.toXml(), "invite.labiTeam.add",
                        new SyncQueryProvider());

                if (ApiResult.isIqFailure(result)) {
                    LogUtils.logError("AdvanceGroupManage",
                            "syncToSvr() newitem apiResult error:" + result.getErrorCode());
                    return false;
                } else {
                    return true;
                }
            }
        }

        return false;
    }

    protected void handleInviteResult(Boolean result){
        if (result) {
            listener.sendMessage(1, 103);
        } else {
            // The failure payload is read as a ChangeBundle. Code "610" is forwarded as 610; a
            // null result, a null bundle or any other code gives 0.
            ChangeBundle bundle = null == this.result ? null : (ChangeBundle) this.result.getPayload();
            String errorcode = null == bundle ? null : bundle.getErrorCode();
            if (null != errorcode && errorcode.equals("610")) {
                listener.sendMessageWithArg(2, 103, 610);
            } else {
                listener.sendMessageWithArg(2, 103, 0);
            }
        }
        super.onPostExecute(result);
    }

    @Override
    protected Object doInBackground(Object... params) {
        // Only the first ArrayList passed to execute is used.
        return inviteMembers((ArrayList[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleInviteResult((Boolean)result);
    }
}
