/*
 * Sends a note about a team contact to the server on a background thread, then tells TeamManager
 * on the UI thread whether the request succeeded, under key 13.
 */
package com.belvinia.labi.android.team;

import android.os.AsyncTask;

import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;

/**
 * 添加备注
 */
class AddNoteTask extends AsyncTask {

	final TeamManager manager;

	String name = "";

	String summary = "";

	String note = "";

	ApiResult result;

	AddNoteTask(TeamManager manager) {
		this.manager = manager;
	}

	/**
	 * Takes three strings in order: guid, team id, note; fewer than three throws. The reply is
	 * kept in result for onPostExecute.
	 */
	protected Object addNote(String... params) {
		name = params[0];
		summary = params[1];
		note = params[2];
		TeamItem iq = new TeamItem();
		iq.setGuid(name);
		iq.setTeamId(summary);
		iq.setNote(note);
		result = LabiApi.sendPacket(iq.toXml(), "note.labiTeam.add",
				new ResultCodeIQProvider());
		return null;

	}

	@Override
	protected Object doInBackground(Object... params) {
		return addNote((String[]) params);
	}

	@Override
	protected void onPostExecute(Object o) {
		if (!ApiResult.isIqFailure(result)) {
			manager.sendMessage(1, 13);
		} else {
			manager.sendMessage(2, 13);
		}
		super.onPostExecute(o);
	}
}
