/*
 * Starts a new search for ContactSyncManager.searchKeyword by requesting page 1. On the UI thread
 * it replaces the shared searchResults with the reply, wrapped as ContactFilter objects. It sets
 * searchPage so LoadMoreSearchTask continues from the right page, and reports status 1108.
 */
package com.belvinia.labi.android.sync.contact;

import android.os.AsyncTask;

import com.belvinia.labi.android.team.ContactFilter;
import com.belvinia.labi.android.team.TeamSearchIQ;
import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;

import java.util.Iterator;

class SearchContactsTask extends AsyncTask<Object, Void, Void> {

    ApiResult result;
    final ContactSyncManager manager;

    SearchContactsTask(ContactSyncManager contact) {
        manager = contact;
    }

    @Override
    protected Void doInBackground(Object[] args) {
        TeamSearchIQ iq = new TeamSearchIQ();

        iq.setPages(10);
        iq.setPage(1);

        String type = ((String) args[0]);
        if ((type != null) && (type.equals("1"))) {
            iq.setFollow("1");
        }

        // The keyword is read when the background work runs, so setSearchKeyword has to be called
        // before searchContacts.
        iq.setWord(ContactSyncManager.searchKeyword);

        result = LabiApi.sendPacket(iq.toXml(), "sync.contacts.search",
                new ContactFromSvrProvider());
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (!ApiResult.isIqFailure(result)) {
            ContactList contactList = (ContactList) result.getPayload();
            if (contactList.getContacts().size() > 0) {
                // Cleared only after a successful reply, so a failed request keeps the previous
                // results and searchPage.
                ContactSyncManager.searchResults.clear();
                // Page 1 was just loaded, so the next LoadMoreSearchTask requests page 2.
                ContactSyncManager.searchPage = 2;

                Iterator iterator = contactList.getContacts().iterator();

                while (iterator.hasNext()) {
                    Contact element = (Contact) iterator.next();
                    ContactFilter con = new ContactFilter(element);
                    ContactSyncManager.searchResults.add(con);
                }

                manager.sendStatus(1, 1108);
            } else {
                // An empty reply clears the results and resets searchPage to 1, and is reported as
                // state 1 with code -2.
                ContactSyncManager.searchResults.clear();
                ContactSyncManager.searchPage = 1;
                manager.sendStatusWithCode(1, 1108, -2);
            }
        } else {
            // Failure reports state 2 with code -1 and leaves searchResults and searchPage as they
            // were.
            manager.sendStatusWithCode(2, 1108, -1);
        }
        super.onPostExecute(aVoid);
    }
}
