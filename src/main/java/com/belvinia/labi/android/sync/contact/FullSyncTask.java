/*
 * Fetches the first page of contacts on a background thread. On the UI thread it then replaces the
 * shared ContactSyncManager.syncedContacts with the reply, wrapping each Contact in a
 * ContactFilter. It reports through the manager as status 1105.
 */
package com.belvinia.labi.android.sync.contact;

import android.os.AsyncTask;

import com.belvinia.labi.android.team.ContactFilter;
import com.belvinia.labi.android.team.TeamSearchIQ;
import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;

import java.util.Iterator;

class FullSyncTask extends AsyncTask<Object, Void, Void> {

    ApiResult result;
    final ContactSyncManager manager;

    FullSyncTask(ContactSyncManager contact) {
        manager = contact;
    }

    @Override
    protected Void doInBackground(Object[] args) {
        TeamSearchIQ iq = new TeamSearchIQ();

        iq.setPages(10);

        String type = ((String) args[0]);
        // Only the exact string "1" sets the follow flag; null or any other value leaves it unset.
        if ((type != null) && (type.equals("1"))) {
            iq.setFollow("1");
        }
        // Always asks for page 1, whatever ContactSyncManager.syncPage currently holds.
        iq.setPage(1);
        result = LabiApi.sendPacket(iq.toXml(), "sync.contactsS2C.get", new ContactFromSvrProvider());
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (!ApiResult.isError(result)) {
            ContactList contactList = (ContactList) result.getPayload();

            // Cleared before the size check, so an empty successful reply leaves syncedContacts
            // empty and syncPage unchanged.
            ContactSyncManager.syncedContacts.clear();
            if (contactList.getContacts().size() > 0) {
                // Page 1 was just loaded, so the next IncrementalSyncTask asks for page 2.
                ContactSyncManager.syncPage = 2;

                Iterator iterator = contactList.getContacts().iterator();

                while (iterator.hasNext()) {
                    Contact element = (Contact) iterator.next();
                    ContactFilter con = new ContactFilter(element);
                    ContactSyncManager.syncedContacts.add(con);
                }
            }
            manager.sendStatus(1, 1105);
        } else {
            // Failure reports state 2 with code -1 and leaves the previous contacts in place.
            manager.sendStatusWithCode(2, 1105, -1);
        }
        super.onPostExecute(aVoid);
    }
}
