package com.belvinia.labi.android.team;

import android.os.AsyncTask;

import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;

class CreateTeamTask extends AsyncTask {

	final TeamManager manager;

	TeamInfo team;

	ApiResult result;

	CreateTeamTask(TeamManager manager) {
		this.manager = manager;
	}

	/**
	 * Sends the new team and expects a TeamIdIQ payload carrying the id assigned by the server.
	 */
	protected Object createTeam(TeamInfo... params) {
		team = params[0];
		result = LabiApi.sendPacket(new TeamInfoBundle(team).toXml(),
				"team.labiTeam.add", new TeamIdIQProvider());
		return null;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return createTeam((TeamInfo[]) params);
	}

	@Override
	protected void onPostExecute(Object o) {
		if (!ApiResult.isIqFailure(result)) {
			TeamIdIQ teamIdIQ = new TeamIdIQ();
			teamIdIQ = (TeamIdIQ) result.getPayload();
			// The team is added locally only when an id came back. A success without an id is
			// reported as a failure.
			if(teamIdIQ !=null && teamIdIQ.getTeamId()!=null){
				team.setTeamId(teamIdIQ.getTeamId());
				// Local defaults for a newly created team: role "2" (kept in notice), creation time
				// now, max members "50" (kept in location).
				team.setNotice("2");
				team.setCreateTime(System.currentTimeMillis());
				team.setLocation("50");
				manager.getTeams().add(team);
				manager.sendMessageWithData(1, 101,"teamId",teamIdIQ.getTeamId());
			} else {
				manager.sendMessage(2, 101);
			}
		} else {
			manager.sendMessage(2, 101);
		}
		super.onPostExecute(o);
	}

}
