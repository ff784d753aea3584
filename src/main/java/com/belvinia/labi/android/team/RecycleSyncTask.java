/*
 * Loads the next recycle-bin page and merges it into team.getSyncItems. The page number comes from
 * team.getAutoSync(), which RecycleLoadTask sets to 2 after a non-empty first page, and each
 * non-empty page advances it by one. Success and failure are reported with kind 104, and failure
 * carries argument -1.
 */
package com.belvinia.labi.android.team;

import android.os.AsyncTask;

import com.belvinia.labi.android.sync.contact.Contact;
import com.belvinia.labi.android.sync.contact.ContactFromSvrProvider;
import com.belvinia.labi.android.sync.contact.ContactList;
import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;

import java.util.ArrayList;

class RecycleSyncTask extends AsyncTask {
    ApiResult result;
    TeamInfo team;
    final TeamManager listener;

    RecycleSyncTask(TeamManager manager) {
        listener = manager;
    }

    protected Object requestRecycleList(TeamInfo... teamInfos) {
        team = teamInfos[0];

        TeamSearchIQ search = new TeamSearchIQ();
        search.setPage(team.getAutoSync());
        search.setPages(10);
        search.setTeamId(team.getTeamId());
        result = LabiApi.sendPacket(search.toXml(), "recycle.labiTeam.get", new ContactFromSvrProvider());

        return null;

    }

    @Override
    protected Object doInBackground(Object... params) {

        return requestRecycleList((TeamInfo[]) params);
    }

    @Override
    protected void onPostExecute(Object o) {
        if (!ApiResult.isIqFailure(result)) {
            ContactList contactsPage = (ContactList) result.getPayload();

            if (contactsPage.getContacts().size() > 0) {
                for (Contact contact : (ArrayList<Contact>) contactsPage.getContacts()) {
                    ContactFilter filter = new ContactFilter(contact);
                    // contains uses ContactFilter's equals, so an entry already present is not
                    // added again; which fields decide equality is set in ContactFilter.
                    if (!team.getSyncItems().contains(filter)) {
                        team.getSyncItems().add(filter);
                    }
                }

                // For example, page 2 returning contacts makes the next request page 3, while an
                // empty page keeps the counter at 2.
                team.setAutoSync(team.getAutoSync() + 1);
            }

            listener.sendMessage(1, 104);
        } else {
            listener.sendMessageWithArg(2, 104, -1);
        }

        super.onPostExecute(o);
    }
}
