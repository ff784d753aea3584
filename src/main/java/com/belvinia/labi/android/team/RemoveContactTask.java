package com.belvinia.labi.android.team;

import android.os.AsyncTask;

import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;

/**
 * 删除团队联系人
 */
class RemoveContactTask extends AsyncTask {

	final TeamManager manager;

	String jid = "";

	String teamId = "";

	ApiResult result;

	RemoveContactTask(TeamManager manager) {
		this.manager = manager;
	}

	/**
	 * params[0] goes to setTeamId and params[1] to setGuid. This matches the order the contact
	 * card passes through TeamManager.removeContact: team id, then contact guid (the fields jid
	 * and teamId hold these two).
	 */
	protected Object removeContact(String... params) {
		jid = params[0];
		teamId = params[1];
		TeamGuidIQ iq = new TeamGuidIQ();
		iq.setTeamId(jid);
		iq.setGuid(teamId);
		result = LabiApi.sendPacket(iq.toXml(), "contacts.labiTeam.del",
				new ResultCodeIQProvider());
		return null;

	}

	@Override
	protected Object doInBackground(Object... params) {
		return removeContact((String[]) params);
	}

	@Override
	protected void onPostExecute(Object o) {
		// Reports with key 11: what 1 on success, 2 on failure.
		if (!ApiResult.isIqFailure(result)) {
			manager.sendMessage(1, 11);
		} else {
			manager.sendMessage(2, 11);
		}
		super.onPostExecute(o);
	}
}
