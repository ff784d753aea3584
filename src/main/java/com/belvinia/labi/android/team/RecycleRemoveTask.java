/*
 * Removes or restores a batch of recycle-bin contacts, depending on a mode set before execute.
 * removeOrRestoreContacts stores the list and sends a RecycleRemoveIq, to the remove endpoint for
 * mode 0 and to the restore endpoint otherwise, then returns whether the reply succeeded.
 * handleRecycleResult then drops each contact from the cached team's sync items and reports with
 * kind 106 for remove or 107 for restore.
 */
package com.belvinia.labi.android.team;

import android.os.AsyncTask;

import com.belvinia.labi.android.sync.engine.SyncQueryProvider;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;

import java.util.ArrayList;
import com.belvinia.labi.android.sync.contact.Contact;

class RecycleRemoveTask extends AsyncTask {
    ArrayList contacts;
    public String groupId;
    /**
     * Defaults to 0, so a task whose setMode is never called removes the contacts.
     */
    int mode;
    int count;
    final TeamManager listener;

    public RecycleRemoveTask(TeamManager manager, String teamId) {
        listener = manager;
        groupId = teamId;
    }

    protected Boolean removeOrRestoreContacts(ArrayList... contactses) {
        contacts = contactses[0];
        count = contacts.size();

        if (count > 0) {
            RecycleRemoveIq remove = new RecycleRemoveIq();
            remove.setTeamId(groupId);
            remove.setContacts(contacts);

            if (null != remove) {
                // send packet
                ApiResult result = LabiApi.sendPacket(remove.toXml(), mode == 0 ? "recycle.labiTeam.remove"
                        : "recycle.labiTeam.restory", new SyncQueryProvider());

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

    /**
     * Must be called before execute: the background step chooses the endpoint from this value, and
     * the main-thread step chooses the message kind from it.
     */
    public void setMode(int mode){
        this.mode=mode;
    }

    protected void handleRecycleResult(Boolean result){
        int msg;

        if (mode == 0) {
            msg = 106;
        } else {
            msg = 107;
        }

        if (result) {
            TeamInfo team;

            // Reuses the list stored by the background step. On success, each contact is removed
            // from the team that TeamManager holds under groupId.
            for (Contact contact:(ArrayList<Contact>)contacts){
                team=TeamManager.getInstance().findTeam(groupId);
                team.removeSyncItems(contact);
            }

            listener.sendMessage(1, msg);
        } else {
            // Failure is reported with no argument, unlike the load tasks.
            listener.sendMessage(2, msg);
        }

        super.onPostExecute(result);
    }

    @Override
    protected Object doInBackground(Object... params) {
        return removeOrRestoreContacts((ArrayList[]) params);
    }

    @Override
    protected void onPostExecute(Object o) {
        handleRecycleResult((Boolean) o);
    }
}
