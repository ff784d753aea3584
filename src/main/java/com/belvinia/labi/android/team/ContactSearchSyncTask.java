/*
 * Loads the next page of the same keyword search and appends it to the team's result list. The
 * page number comes from team.getEnabled(), which ContactSearchLoadTask sets to 2 after a
 * non-empty first page. Each non-empty page appends its contacts to getBlackList and advances the
 * counter by one, so repeated runs walk through pages 2, 3 and 4. An empty page leaves the counter
 * unchanged and still reports success with kind 51.
 */
package com.belvinia.labi.android.team;

import android.os.AsyncTask;

import com.belvinia.labi.android.sync.contact.Contact;
import com.belvinia.labi.android.sync.contact.ContactFromSvrProvider;
import com.belvinia.labi.android.sync.contact.ContactList;
import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;

import java.util.ArrayList;

class ContactSearchSyncTask extends AsyncTask {

    ApiResult result;
    TeamInfo team;
    final TeamManager listener;

    ContactSearchSyncTask(TeamManager manager) {
        this.listener = manager;
    }

    protected Object requestContactSearch(TeamInfo... teamInfos) {
        team = teamInfos[0];

        TeamSearchIQ search = new TeamSearchIQ();
        search.setPage(team.getEnabled());
        search.setPages(10);
        search.setWord(team.getRemark());
        search.setHidePhoto("1");
        search.setTeamId(team.getTeamId());

        result = LabiApi.sendPacket(search.toXml(), "contacts.labiTeam.search",
                new ContactFromSvrProvider());
        return null;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return requestContactSearch((TeamInfo[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        if (!ApiResult.isIqFailure(this.result)) {
            ContactList contactsPage = (ContactList) this.result.getPayload();

            if (contactsPage.getContacts().size() > 0) {
                // Entries are appended to what earlier pages added; the list is not cleared here.
                for (Contact contact : (ArrayList<Contact>) contactsPage.getContacts()) {
                    ContactFilter filter = new ContactFilter(contact);
                    team.getBlackList().add(filter);
                }

                // The counter moves only when the page had contacts. For example, page 3 returning
                // 10 contacts makes the next request page 4, while page 3 returning none makes the
                // next request page 3 again.
                team.setEnabled(team.getEnabled() + 1);
            }

            listener.sendMessage(1, 51);
        } else {
            listener.sendMessageWithArg(2, 51,
                    -1);
        }

        super.onPostExecute(result);
    }
}
