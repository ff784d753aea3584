/*
 * Holds a group's name, id and a member list; the list starts empty, and getMembers returns that
 * same list for callers to fill.
 */
package com.belvinia.labi.android.team;

import java.util.ArrayList;

public class MemberGroup {
	public String groupName;
	
	public String groupId;
	
	public ArrayList members = new ArrayList();
	
	public String getGroupName() {
		return groupName;
	}
	
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	
	public String getGroupId() {
		return groupId;
	}
	
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	
	public ArrayList getMembers(){
		return members;
	}
	
}
