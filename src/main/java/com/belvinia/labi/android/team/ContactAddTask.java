/*
 * Uploads a batch of local contacts into a team. doInBackground hands the list to addContacts,
 * which stores it and its size, and buildAddPacket filters it into a ContactElementList tagged
 * with the team id before it is sent to the add endpoint. The Boolean outcome goes to
 * handleAddResult on the main thread, which reports to TeamManager with kind 100 and reads the
 * stored result field to pick out error code 610.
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

class ContactAddTask extends AsyncTask {

    ArrayList contacts;
    ApiResult result;
    public String groupId;
    int count;
    final TeamManager listener;

    public ContactAddTask(TeamManager manager, String teamId) {
        listener = manager;
        groupId = teamId;

    }

    /**
     * Builds the upload list from the contacts field, skipping null entries and entries whose
     * hasData is false, each with a log line. Returns null when nothing remains; for example,
     * three contacts where two are null and one has no data give null, and no request is sent.
     */
    public ChangeBundle buildAddPacket() {

        ContactElementList elem = new ContactElementList();

        for (Contact c : (ArrayList<Contact>) contacts) {

            if (c == null) {
                LogUtils.logError("AdvanceGroupManage", "getAddToSvrPacket() c==null");
                continue;
            }

            if (!c.hasData()) {
                LogUtils.logError("AdvanceGroupManage",
                        "getAddToSvrPacket() not a valid contact:" + c.getLocalId());
                continue;
            }
            // add contact to be synced to list
            c.setTeamId(groupId);
            elem.addElement(c);
            // load the photo synchronously
            if (1 == c.getState()) {
                // A failed photo load is logged, but the contact stays in the packet.
                try {
                    ContactManager.getInstance().loadPhoto(c);
                } catch (Exception e) {
                    LogUtils.logError("AdvanceGroupManage",
                            "getAddToSvrPacket() load photo exception:" + e.toString());
                    e.printStackTrace();
                    LogUtils.logError("AdvanceGroupManage", e.toString());
                }
            }
        }

        if (elem.getElements().size() > 0)
            return elem;
        else
            return null;

    }

    /**
     * Returns true only when a packet was built and the server reply is not a failure. An empty
     * list, a list with no valid contacts, or a failed reply all give false, and in the first two
     * cases result stays null.
     */
    protected Boolean addContacts(ArrayList... contactses) {
        contacts = contactses[0];
        count = contacts.size();

        if (count > 0) {

            ChangeBundle addPacket = buildAddPacket();

            if (null != addPacket) {
                // send packet
                result = LabiApi.sendPacket(addPacket.toXml(), "contacts.labiTeam.add",
                        new AddToSvrParser());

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
     * On false, the payload of a failed reply is read as a GuidList. Error code "610" is forwarded
     * as argument 610; any other code, a missing payload or no reply at all gives 0.
     */
    protected void handleAddResult(Boolean result){
        if (result) {
            listener.sendMessage(1, 100);
        } else {
            // no request was sent when there was nothing valid to add
            GuidList guids = null != this.result ? (GuidList) this.result.getPayload() : null;
            String errorcode = null != guids ? guids.getErrorCode() : null;
            if (null != errorcode && errorcode.equals("610")) {
                listener.sendMessageWithArg(2, 100, 610);
            } else {
                listener.sendMessageWithArg(2, 100, 0);
            }
        }
        super.onPostExecute(result);
    }

    @Override
    protected Object doInBackground(Object... params) {
        // params is cast to ArrayList[], so execute must be given ArrayList arguments, and only
        // the first one is used.
        return addContacts((ArrayList[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleAddResult((Boolean)result);
    }
}
