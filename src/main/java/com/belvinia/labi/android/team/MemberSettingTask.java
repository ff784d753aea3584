/*
 * Saves the user's position and desktop setting for one team and merges any contacts that come
 * back into that team. Each returned contact is wrapped in a ContactFilter and appended to the
 * team's requests. A non-empty reply also raises the role by one. Success sends (1, 108) and
 * failure sends (2, 108) with argument -1.
 */
package com.belvinia.labi.android.team;

import android.os.AsyncTask;

import com.belvinia.labi.android.sync.contact.Contact;
import com.belvinia.labi.android.sync.contact.ContactFromSvrProvider;
import com.belvinia.labi.android.sync.contact.ContactList;
import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;

import java.util.ArrayList;

class MemberSettingTask extends AsyncTask<TeamInfo, Void, Void> {
    final TeamManager manager;
    TeamInfo team;
    ApiResult result;

    MemberSettingTask(TeamManager manager) {
        this.manager = manager;
    }

    protected Void saveMemberSetting(TeamInfo... teams) {
        team = teams[0];
        MemberSettingRequest ms = new MemberSettingRequest();
        // Position and desktop are turned into strings by concatenation with "".
        ms.setPosition("" + team.getPosition());
        ms.setDesktop(team.getDesktop() + "");
        ms.setTeamId(team.getTeamId());
        result = LabiApi.sendPacket(ms.toXml(), "memberSetting.labiTeam.set",
                new ContactFromSvrProvider());
        return null;
    }

    @Override
    protected Void doInBackground(TeamInfo... params) {
        return saveMemberSetting(params);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (!ApiResult.isIqFailure(result)) {
            ContactList contactList = (ContactList) result.getPayload();
            if (contactList.getContacts().size() > 0) {
                for (Contact contact : (ArrayList<Contact>) contactList.getContacts()) {
                    ContactFilter cf = new ContactFilter(contact);
                    // Requests are appended to, not replaced, so repeated successful calls keep
                    // adding entries.
                    team.getRequests().add(cf);
                }
                // The role rises once per non-empty reply, not once per contact: a reply with 3
                // contacts adds 1.
                team.setRole(team.getRole() + 1);
            }
            manager.sendMessage(1,
                    108);
        } else {
            manager.sendMessageWithArg(2,
                    108, -1);
        }
        super.onPostExecute(aVoid);
    }
}
