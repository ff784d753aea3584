/*
 * Fetches the next page of search results for ContactSyncManager.searchKeyword and appends them to
 * searchResults without checking for duplicates. It reports status 1109: state 1 on success, state
 * 1 with code -2 for an empty page, and state 2 with code -1 on failure.
 */
package com.belvinia.labi.android.sync.contact;

import android.os.AsyncTask;

import com.belvinia.labi.android.team.ContactFilter;
import com.belvinia.labi.android.team.TeamSearchIQ;
import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;

import java.util.Iterator;

class LoadMoreSearchTask extends AsyncTask<Object, Void, Void> {

    ApiResult result;
    final ContactSyncManager manager;

    LoadMoreSearchTask(ContactSyncManager contact) {
        manager = contact;
    }

    @Override
    protected Void doInBackground(Object[] args) {
        TeamSearchIQ iq = new TeamSearchIQ();

        // SearchContactsTask leaves searchPage at 2 after a non-empty first page, so the first
        // load-more asks for page 2.
        iq.setPage(ContactSyncManager.searchPage);

        iq.setPages(10);
        // The keyword is read when this task runs, so calling setSearchKeyword after a search
        // makes later pages come from a different query.
        iq.setWord(ContactSyncManager.searchKeyword);

        String type = ((String) args[0]);
        if ((type != null) && (type.equals("1"))) {
            iq.setFollow("1");
        }
        result = LabiApi.sendPacket(iq.toXml(), "sync.contacts.search",
                new ContactFromSvrProvider());
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (!ApiResult.isIqFailure(result)) {
            ContactList contactList = (ContactList) result.getPayload();
            if (contactList.getContacts().size() > 0) {
                Iterator iterator = contactList.getContacts().iterator();

                while (iterator.hasNext()) {
                    Contact element = (Contact) iterator.next();
                    ContactFilter con = new ContactFilter(element);
                    ContactSyncManager.searchResults.add(con);
                }

                // Incremented only after a non-empty page, so an empty page keeps the counter and
                // a later call retries the same page.
                ContactSyncManager.searchPage++;

                manager.sendStatus(1, 1109);
            } else {
                manager.sendStatusWithCode(1, 1109, -2);
            }
        } else {
            manager.sendStatusWithCode(2, 1109, -1);
        }
        super.onPostExecute(aVoid);
    }
}
