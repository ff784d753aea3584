/*
 * Uploads a list of contacts to one team on the server. syncToServer stores the list, and
 * buildAddPacket filters it into a ContactElementList whose contacts are tagged with the team id,
 * loading photos for contacts in state 1. That packet is sent, and the Boolean outcome reaches
 * onPostExecute, which reports (1, 14) on success and (2, 14) otherwise. An empty list, a list
 * with no usable contacts, or a failed request all count as failure.
 */
package com.belvinia.labi.android.team;

import android.os.AsyncTask;

import com.belvinia.labi.android.sync.contact.Contact;
import com.belvinia.labi.android.sync.contact.ContactElementList;
import com.belvinia.labi.android.sync.contact.ContactManager;
import com.belvinia.labi.android.sync.engine.AddToSvrParser;
import com.belvinia.labi.android.sync.engine.GuidList;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;
import com.belvinia.labi.android.utility.iq.ChangeBundle;

import java.util.ArrayList;

class ContactsSyncTask extends AsyncTask<ArrayList, Void, Boolean> {
    final TeamManager manager;
    /**
     * Size of the list passed to the most recent syncToServer call.
     */
    int count;
    ArrayList members;
    public String teamId;

    public ContactsSyncTask(TeamManager manager, String teamId) {
        this.manager = manager;
        this.teamId = teamId;
    }

    /**
     * Reads the members field, so it must run after syncToServer has set it. Null entries and
     * contacts without data are logged and skipped, and each kept contact has its team id
     * overwritten. Returns null when nothing was kept, and the caller then sends no request.
     */
    public ChangeBundle buildAddPacket() {
        ContactElementList cl = new ContactElementList();
        for (Object m : members) {
            Contact c = (Contact) m;
            if (c == null) {
                LogUtils.logError("AdvanceGroupManage", "getAddToSvrPacket() c==null");
                continue;
            }
            if (!c.hasData()) {
                LogUtils.logError("AdvanceGroupManage", "getAddToSvrPacket() not a valid contact:" + c.getLocalId());
                continue;
            }
            c.setTeamId(teamId);
            cl.addElement(c);
            // A photo that fails to load is only logged; the contact is already in the packet and
            // is still sent.
            if (1 == c.getState()) {
                try {
                    ContactManager.getInstance().loadPhoto(c);
                } catch (Exception e2) {
                    LogUtils.logError("AdvanceGroupManage", "getAddToSvrPacket() load photo exception:" + e2.toString());
                    e2.printStackTrace();
                    LogUtils.logError("AdvanceGroupManage", e2.toString());
                }
            }
        }
        if (cl.getElements().size() > 0) {
            return cl;
        } else {
            return null;
        }
    }

    protected Boolean syncToServer(ArrayList... params) {
        members = params[0];
        count = members.size();
        // Example: with three contacts that all lack data, buildAddPacket returns null, no request
        // is sent and the result is false.
        if (count > 0) {
            ChangeBundle ap;
            ap = buildAddPacket();
            if (ap != null) {
                ApiResult apiResult = LabiApi.sendPacket(ap.toXml(), "contacts.labiTeam.set", new AddToSvrParser());
                if (ApiResult.isIqFailure(apiResult)) {
                    LogUtils.logError("AdvanceGroupManage", "syncToSvr() newitem apiResult error:" + apiResult.getErrorCode());
                    return false;
                }
                GuidList glist = (GuidList) apiResult.getPayload();
                return true;
            }
        }
        return false;
    }

    /**
     * Runs on the UI thread through onPostExecute; true sends (1, 14) and false sends (2, 14).
     */
    protected void handleSyncResult(Boolean success) {
        if (success) {
            manager.sendMessage(1, 14);
        } else {
            manager.sendMessage(2, 14);
        }
        super.onPostExecute(success);
    }

    @Override
    protected Boolean doInBackground(ArrayList... params) {
        return syncToServer(params);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        handleSyncResult(aBoolean);
    }
}
