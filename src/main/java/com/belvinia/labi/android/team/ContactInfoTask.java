/*
 * Fetches one team member's contact details and caches them in TeamManager. loadContact sends a
 * lookup for a team id and member guid and stores the reply. onPostExecute takes the first
 * returned contact, stamps it with the current time, converts its birthday, and puts it in
 * listener.cache under the guid, then signals 1 for success or 2 for failure with kind 10.
 */
package com.belvinia.labi.android.team;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.belvinia.labi.android.sync.contact.Contact;
import com.belvinia.labi.android.sync.contact.ContactFromSvrProvider;
import com.belvinia.labi.android.sync.contact.ContactList;
import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;

class ContactInfoTask extends AsyncTask {
    String id = "";
    String key = "";
    ApiResult result;
    final TeamManager listener;

    ContactInfoTask(TeamManager manager){
        listener=manager;
    }

    /**
     * Expects at least two strings: index 0 is the team id, and index 1 is the guid, which is used
     * both in the query and as the cache key.
     */
    protected Object loadContact(String... strings) {
        id = strings[0];
        key = strings[1];

        TeamMemberIQ search = new TeamMemberIQ();
        search.setTeamId(id);
        search.setGuid(key);

        result = LabiApi.sendPacket(search.toXml(), "contacts.labiTeam.get",
                new ContactFromSvrProvider());

        return null;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return loadContact((String[]) params);
    }

    @Override
    protected void onPostExecute(Object o) {
        if (ApiResult.isIqFailure(result)) {
            listener.sendMessage(2, 10);
        } else {
            ContactList page = (ContactList) result.getPayload();
            if (null != page && page.getContacts().size() > 0) {
                Contact info = (Contact) page.getContacts().get(0);
                // refId records, in milliseconds, when this entry was cached.
                info.setRefId(System.currentTimeMillis());

                // The birthday arrives as epoch seconds, with the zone's raw offset that was added
                // when the date was saved. A value that cannot be parsed is left unchanged.
                if (!TextUtils.isEmpty(info.getBirthday())) {
                    try {
                        info.setBirthday(FormatUtils.formatBirthdaySeconds(Long.parseLong(info.getBirthday())));
                    } catch (Exception e) {}
                }

                listener.cache.put(key, info);
            } else {
                // A successful reply with a null or empty list stores a null entry under the key,
                // and the success message is still sent.
                listener.cache.put(key, null);
            }

            listener.sendMessage(1, 10);
        }

        super.onPostExecute(o);
    }
}
