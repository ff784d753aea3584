/*
 * Loads the first page of a team's contacts, 10 entries, and rebuilds team.getRequests from it.
 * loadContacts sends nothing when the TeamInfo is null. On success, onPostExecute reports kind 6,
 * with no argument for a non-empty page and argument 0 for an empty one. On failure it passes 555
 * when the failure payload carries that code, and -1 otherwise.
 */
package com.belvinia.labi.android.team;

import android.os.AsyncTask;

import com.belvinia.labi.android.sync.contact.Contact;
import com.belvinia.labi.android.sync.contact.ContactFromSvrProvider;
import com.belvinia.labi.android.sync.contact.ContactList;
import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;
import com.belvinia.labi.android.utility.iq.ChangeBundle;

import java.util.ArrayList;

class ContactsLoadTask extends AsyncTask {
    ApiResult result;
    TeamInfo team;
    final TeamManager listener;

    ContactsLoadTask(TeamManager manager) {
        this.listener = manager;
    }

    protected Object loadContacts(TeamInfo... teamInfos) {
        team = teamInfos[0];

        if (team != null) {

            TeamSearchIQ search = new TeamSearchIQ();
            search.setPages(10);
            search.setPage(1);
            search.setTeamId(team.getTeamId());
            result = LabiApi.sendPacket(search.toXml(), "contacts.labiTeam.get",
                    new ContactFromSvrProvider());

        }

        return null;

    }

    @Override
    protected Object doInBackground(Object... params) {
        return loadContacts((TeamInfo[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        if (!ApiResult.isIqFailure(this.result)) {
            ContactList contactList = (ContactList) this.result.getPayload();
            // The list is cleared before refilling, so an empty reply leaves it empty.
            team.getRequests().clear();
            if (contactList.getContacts().size() > 0) {
                team.setRole(2);
                for (Contact contact : (ArrayList<Contact>) contactList.getContacts()) {
                    ContactFilter filter = new ContactFilter(contact);
                    team.getRequests().add(filter);
                }
                listener.sendMessage(1, 6);
            } else {
                listener.sendMessageWithArg(1, 6, 0);
            }
        } else {
            // The failure payload is read as a ChangeBundle. A null result or null bundle falls
            // through to -1, as does any code other than "555".
            ChangeBundle bundle = this.result == null ? null : (ChangeBundle) this.result.getPayload();
            if (bundle != null) {
                if (bundle.getErrorCode().equals("555")) {
                    listener.sendMessageWithArg(2, 6, 555);
                } else {
                    listener.sendMessageWithArg(2, 6, -1);
                }
            } else {
                listener.sendMessageWithArg(2, 6, -1);
            }
        }

        super.onPostExecute(result);
    }
}
