/*
 * Loads the first page of a team's recycle bin, 10 entries, and rebuilds team.getSyncItems from
 * it. Each returned contact is wrapped in a ContactFilter. When the page is non-empty, autoSync is
 * set to 2, so RecycleSyncTask asks for page 2 next. Both outcomes are reported with kind 105, and
 * failure carries argument -1.
 */
package com.belvinia.labi.android.team;

import android.os.AsyncTask;

import com.belvinia.labi.android.sync.contact.Contact;
import com.belvinia.labi.android.sync.contact.ContactFromSvrProvider;
import com.belvinia.labi.android.sync.contact.ContactList;
import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;

import java.util.ArrayList;

class RecycleLoadTask extends AsyncTask {
    ApiResult result;
    TeamInfo team;
    final TeamManager listener;

    RecycleLoadTask(TeamManager manager) {
        this.listener = manager;
    }

    protected Object loadRecycle(TeamInfo... teamInfos) {
        team = teamInfos[0];

        TeamSearchIQ search = new TeamSearchIQ();
        search.setPages(10);
        search.setPage(1);
        search.setTeamId(team.getTeamId());
        result = LabiApi.sendPacket(search.toXml(), "recycle.labiTeam.get",
                new ContactFromSvrProvider());

        return null;

    }

    @Override
    protected Object doInBackground(Object... params) {
        return loadRecycle((TeamInfo[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        if (!ApiResult.isIqFailure(this.result)) {
            ContactList contactList = (ContactList) this.result.getPayload();
            // The list is cleared even when the page is empty, so reloading an empty bin leaves no
            // earlier entries behind.
            team.getSyncItems().clear();
            if (contactList.getContacts().size() > 0) {
                team.setAutoSync(2);

                for (Contact contact : (ArrayList<Contact>) contactList.getContacts()) {
                    ContactFilter filter = new ContactFilter(contact);
                    team.getSyncItems().add(filter);
                }
            }

            listener.sendMessage(1, 105);
        } else {
            listener.sendMessageWithArg(2, 105, -1);
        }

        super.onPostExecute(result);
    }
}
