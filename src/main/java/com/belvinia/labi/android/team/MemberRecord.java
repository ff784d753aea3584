package com.belvinia.labi.android.team;

import java.util.ArrayList;

/**
 * One entry of a team's activity feed (active.labiTeam.get): who (jid, name, userImage) did what
 * (type, action) when (actionTime), with the contact groups it touched. The reading side names
 * userImage the avatar path, teamId the group guid, actionTime the time or update time, and the
 * data groups the contacts.
 */
public class MemberRecord {

	private String userImage;
	private String teamId;
	private String jid;
	private String name;
	private String type;
	private String action;
	private long actionTime;
	private ArrayList dataGroups = new ArrayList();

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setActionTime(long actionTime) {
		this.actionTime = actionTime;
	}

	/**
	 * The live list of TeamGroup: callers add to it in place.
	 */
	public ArrayList getDataGroups() {
		return dataGroups;
	}

	public ArrayList getContacts() {
		return dataGroups;
	}

	public long getTime() {
		return actionTime;
	}

	public long getUpdateTime() {
		return actionTime;
	}

	public String getType() {
		return type;
	}

	public String getAction() {
		return action;
	}

	public String getName() {
		return name;
	}

	public String getJid() {
		return jid;
	}

	public String getGroupGuid() {
		return teamId;
	}

	public String getAvatarPath() {
		return userImage;
	}
}
