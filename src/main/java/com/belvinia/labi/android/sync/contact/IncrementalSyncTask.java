/*
 * Loads the next page of contacts from the same endpoint as FullSyncTask, using
 * ContactSyncManager.syncPage as the page number, and appends new contacts to the shared
 * syncedContacts. It reports status 1104: state 1 on success, state 1 with code -2 for an empty
 * page, and state 2 with code -1 on failure.
 */
package com.belvinia.labi.android.sync.contact;

import android.os.AsyncTask;

import com.belvinia.labi.android.team.ContactFilter;
import com.belvinia.labi.android.team.TeamSearchIQ;
import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;

import java.util.Iterator;

class IncrementalSyncTask extends AsyncTask<Object, Void, Void> {

    ApiResult result;
    final ContactSyncManager manager;

    IncrementalSyncTask(ContactSyncManager contact) {
        manager = contact;
    }

    @Override
    protected Void doInBackground(Object[] args) {
        TeamSearchIQ iq = new TeamSearchIQ();

        // syncPage is read here on the background thread but advanced only in onPostExecute, so a
        // second task started before the first finishes requests the same page.
        iq.setPage(ContactSyncManager.syncPage);

        String type = ((String) args[0]);
        if ((type != null) && (type.equals("1"))) {
            iq.setFollow("1");
        }

        iq.setPages(10);

        result = LabiApi.sendPacket(iq.toXml(), "sync.contactsS2C.get", new ContactFromSvrProvider());
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (!ApiResult.isIqFailure(result)) {
            ContactList contactList = (ContactList) result.getPayload();
            if (contactList.getContacts().size() > 0) {
                // Advanced only when the page held contacts, so an empty page is requested again
                // next time.
                ContactSyncManager.syncPage++;

                Iterator iterator = contactList.getContacts().iterator();

                while (iterator.hasNext()) {
                    Contact element = (Contact) iterator.next();
                    ContactFilter con = new ContactFilter(element);

                    // Duplicates are found through contains, so what counts as already present
                    // depends on ContactFilter's equality.
                    if (!ContactSyncManager.syncedContacts.contains(con))
                        ContactSyncManager.syncedContacts.add(con);
                }

                manager.sendStatus(1, 1104);
            } else {
                manager.sendStatusWithCode(1, 1104, -2);
            }

        } else {
            manager.sendStatusWithCode(2, 1104, -1);

        }
        super.onPostExecute(aVoid);
    }
}
