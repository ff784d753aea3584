/*
 * Runs the first page of a keyword search over a team's contacts and rebuilds the team's result
 * list. The request asks for page 1 with 10 entries, hides photos, and uses the team's remark as
 * the keyword. onPostExecute wraps each returned contact in a ContactFilter, adds it to
 * getBlackList, and sets enabled to 2, so ContactSearchSyncTask asks for page 2 next.
 */
package com.belvinia.labi.android.team;

import android.os.AsyncTask;

import com.belvinia.labi.android.sync.contact.Contact;
import com.belvinia.labi.android.sync.contact.ContactFromSvrProvider;
import com.belvinia.labi.android.sync.contact.ContactList;
import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;

import java.util.ArrayList;

class ContactSearchLoadTask extends AsyncTask {

    ApiResult result;
    TeamInfo team;
    final TeamManager listener;

    ContactSearchLoadTask(TeamManager manager) {
        this.listener = manager;
    }

    protected Object searchContacts(TeamInfo... teamInfos) {
        team = teamInfos[0];

        TeamSearchIQ search = new TeamSearchIQ();
        search.setPages(10);
        search.setPage(1);
        search.setHidePhoto("1");
        search.setWord(team.getRemark());
        search.setTeamId(team.getTeamId());

        result = LabiApi.sendPacket(search.toXml(), "contacts.labiTeam.search",
                new ContactFromSvrProvider());

        return null;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return searchContacts((TeamInfo[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        if (!ApiResult.isIqFailure(this.result)) {
            ContactList contactsPage = (ContactList) this.result.getPayload();
            // The list is cleared before adding, so a new search replaces earlier results, even
            // when the reply is empty.
            team.getBlackList().clear();

            if (contactsPage.getContacts().size() > 0) {
                // enabled serves as the page counter: page 1 has been loaded, so the next page to
                // request is 2.
                team.setEnabled(2);

                for (Contact contact : (ArrayList<Contact>) contactsPage.getContacts()) {
                    ContactFilter filter = new ContactFilter(contact);
                    team.getBlackList().add(filter);
                }
            }

            listener.sendMessage(1, 61);
        } else {
            // Failure is reported with kind 61 and argument -1; success carries no argument.
            listener.sendMessageWithArg(2, 61,
                    -1);
        }

        super.onPostExecute(result);
    }
}
