/*
 * Fetches one page of a team's contacts from the server in the background. Each contact is wrapped
 * in a ContactFilter and added to the team's request list, and the outcome goes to TeamManager
 * under key 5.
 */
package com.belvinia.labi.android.team;

import android.os.AsyncTask;

import com.belvinia.labi.android.sync.contact.Contact;
import com.belvinia.labi.android.sync.contact.ContactFromSvrProvider;
import com.belvinia.labi.android.sync.contact.ContactList;
import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;
import com.belvinia.labi.android.utility.iq.ChangeBundle;

import java.util.Iterator;

/**
 * 查询联系人
 */
class LoadContactsTask extends AsyncTask {

	final TeamManager manager;

	TeamInfo team;

	ApiResult result;

	LoadContactsTask(TeamManager manager) {
		this.manager = manager;
	}

	/**
	 * The team's role value serves as the page number, with 10 contacts per page. For example,
	 * role 0 requests page 0, and a non-empty reply moves role to 1 for the next call.
	 */
	protected Object loadContacts(TeamInfo... params) {
		team = params[0];
		TeamSearchIQ iq = new TeamSearchIQ();
		iq.setPage(team.getRole());
		iq.setPages(10);
		iq.setTeamId(team.getTeamId());
		result = LabiApi.sendPacket(iq.toXml(), "contacts.labiTeam.get",
				new ContactFromSvrProvider());
		return null;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return loadContacts((TeamInfo[]) params);
	}

	@Override
	protected void onPostExecute(Object o) {
		if (!ApiResult.isIqFailure(result)) {
			ContactList contactList = (ContactList) result.getPayload();
			try {
				// An empty page is reported as success with arg -2; an exception while reading the
				// list reports failure with arg -1.
				if (contactList.getContacts().size() > 0) {
					for (Iterator iterator = contactList.getContacts()
							.iterator(); iterator.hasNext();) {
						Contact contact = (Contact) iterator.next();
						ContactFilter member = new ContactFilter(contact);
						team.getRequests().add(member);
					}
					team.setRole(team.getRole() + 1);
					manager.sendMessage(1, 5);
				} else {
					manager.sendMessageWithArg(1, 5, -2);
				}
			} catch (Exception e) {
				e.printStackTrace();
				manager.sendMessageWithArg(2, 5,-1);
			}
		} else {
			ChangeBundle bundle = (ChangeBundle) result
					.getPayload();
			// Error code 555 is passed on as the arg; any other failure is passed as -1.
			if (bundle != null && bundle.getErrorCode().equals("555")) {
				manager.sendMessageWithArg(2, 5,555);
			} else {
				manager.sendMessageWithArg(2, 5,-1);
			}
		}
		super.onPostExecute(o);
	}

}
