/*
 * Fetches one friend's contact card by jid and caches it in the TeamManager under that id.
 * doInBackground stores the id and the ApiResult in fields that onPostExecute reads on the UI
 * thread. There the first contact gets the current time as its ref id, has its birthday
 * reformatted and is cached. An empty reply caches null for the id; both of these outcomes send
 * (1, 9), while a failed request sends (2, 9) and leaves the cache untouched.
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

class FriendCardTask extends AsyncTask<String, Void, Void> {
    final TeamManager manager;
    String friendId = "";
    ApiResult result;

    FriendCardTask(TeamManager manager) {
        this.manager = manager;
    }

    protected Void loadFriendCard(String... params) {
        friendId = params[0];
        ContactJidIQ jiq = new ContactJidIQ();
        jiq.setJid(friendId);
        result = LabiApi.sendPacket(jiq.toXml(), "sync.friendCard.get", new ContactFromSvrProvider());
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        if (!ApiResult.isIqFailure(result)) {
            ContactList contactList = (ContactList) result.getPayload();
            // Only the first contact is kept, even if the reply holds several.
            if (contactList != null && contactList.getContacts().size() > 0) {
                Contact contact = (Contact) contactList.getContacts().get(0);
                contact.setRefId(System.currentTimeMillis());
                // the server sends the birthday as seconds since the epoch
                if (!TextUtils.isEmpty(contact.getBirthday())) {
                    try {
                        // Example: "1000000000" seconds becomes 1000000000000 ms, less the
                        // zone's raw offset that the card screen added when it saved the date,
                        // before formatting. If parsing fails, the raw server value is kept.
                        contact.setBirthday(FormatUtils.formatBirthdaySeconds(Long.parseLong(contact.getBirthday())));
                    } catch (Exception ignored) {
                    }
                }
                manager.cache.put(friendId, contact);
            } else {
                // A null entry still marks that the lookup ran and found no card.
                manager.cache.put(friendId, null);
            }
            manager.sendMessage(1, 9);
        } else {
            manager.sendMessage(2, 9);
        }
        super.onPostExecute(v);
    }

    @Override
    protected Void doInBackground(String... params) {
        return loadFriendCard(params);
    }
}
