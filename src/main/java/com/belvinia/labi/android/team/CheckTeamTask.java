/*
 * Sends an empty team check request in the background, then posts the parsed reply or a failure to
 * TeamManager under key 7.
 */
package com.belvinia.labi.android.team;

import android.os.AsyncTask;

import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;

class CheckTeamTask extends AsyncTask {

	final TeamManager manager;

	ApiResult result;

	CheckTeamTask(TeamManager manager) {
		this.manager = manager;
	}

	/**
	 * The parameters are ignored; TeamManager.loadTeamCheck passes an empty array.
	 */
	protected Object checkTeam(TeamInfo... params) {
		result = LabiApi.sendPacket(new EmptyTeamIQ().toXml(),
				"team.labiTeam.check", new MembershipInfoIQProvider());
		return null;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return checkTeam((TeamInfo[]) params);
	}
	
	@Override
	protected void onPostExecute(Object o) {
		// On success the payload goes out as a Bundle entry named GroupCheckRes; failure carries
		// arg -1.
		if (!ApiResult.isIqFailure(result)) {
			MembershipInfo info =(MembershipInfo) result.getPayload();
			manager.sendMessageWithData(1, 7, "GroupCheckRes", info);
		} else {
			manager.sendMessageWithArg(2, 7,-1);
		}
		super.onPostExecute(o);
	}

}
