/*
 * Models one team as a mutable bean: settings, counters and timestamps, an optional Bitmap image,
 * and raw ArrayList collections for members, contacts, admins, requests, sync items, pending
 * invites and a black list. Getters return the live lists and setters store the passed reference,
 * so a change a caller makes to a returned list shows up in the team. The image stays a Bitmap and
 * is turned into PNG bytes only on request, which TeamInfoBundle uses when it builds XML.
 */
package com.belvinia.labi.android.team;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import com.belvinia.labi.android.sync.contact.Contact;

/**
 * Represent the information about a team.
 */
public class TeamInfo {
	
	public String teamId;

	public String name;
	
	public String notice;
	
	public String remark;
	
	public String summary;
	
	public Bitmap image;
	
	/**
	 * Non-zero defaults here and below (role, autoSync, visibility, joinMode and enabled at 1,
	 * index at -1) hold until a setter overwrites them, so a new TeamInfo is not all zeros.
	 */
	public int role = 1;
	
	public String creatorName;
	
	public int autoSync = 1;
	
	public int autoCount;
	
	public int autoCalendar;
	
	public int autoMember;
	
	public long updateTime;
	
	public String location;
	
	public int desktop;
	
	public int index = -1;
	
	public int position;
	
	public int visibility = 1;
	
	public int joinMode = 1;
	
	public int status = 0;
	
	public ArrayList memberList = new ArrayList();
	
	public ArrayList contacts = new ArrayList();
	
	public ArrayList admins = new ArrayList();
	
	public long createTime;
	
	public String guid;
	
	public ArrayList requests = new ArrayList();
	
	/**
	 * Holds ContactFilter entries; removeSyncItems casts every element to ContactFilter, so any
	 * other type placed here makes that loop throw ClassCastException.
	 */
	public ArrayList syncItems = new ArrayList();
	
	/**
	 * addPendingInvite puts MemberRecord objects here, while setPendingInvites can swap in any
	 * list.
	 */
	public ArrayList pendingInvites = new ArrayList();
	
	public ArrayList blackList = new ArrayList();
	
	public int enabled = 1;
	
	public String ownerJid;

	
	/**
	 * Encodes the bitmap as PNG into a new byte array on each call; PNG is lossless, so the
	 * quality argument 100 does not change the output.
	 */
	private byte[] toPngBytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	public String getRemark() {
		return remark;
	}

	public int getEnabled() {
		return enabled;
	}

	public ArrayList getBlackList() {
		return blackList;
	}

	public int getVisibility() {
		return visibility;
	}

	public int getJoinMode() {
		return joinMode;
	}

	public String getGuid() {
		return guid;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setCreateTime(long time) {
		this.createTime = time;
	}

	public void setImage(Bitmap image){
		this.image = image;
	}
	
	/**
	 * Null records are dropped silently; duplicates are not checked, so the same record can be
	 * added twice.
	 */
	public void addPendingInvite(MemberRecord m) {
		if (m != null) {
			pendingInvites.add(m);
		}
	}
	
	/**
	 * Matches are gathered first and removed in a second pass, because removing from syncItems
	 * while the for-each loop walks it would throw ConcurrentModificationException. With no match
	 * the list is unchanged. The contact is dereferenced once per item, so a null contact fails
	 * only when syncItems is non-empty.
	 */
	public void removeSyncItems(Contact c) {
		ArrayList list = new ArrayList();
		
		// collect the sync items that refer to the given contact
		for (ContactFilter cf : (ArrayList<ContactFilter>) syncItems) {
			if (c.getGlobalId() == cf.entity.getGlobalId()) {
				list.add(cf);
			}
		}
		
		for (ContactFilter cf : (ArrayList<ContactFilter>) list) {
			syncItems.remove(cf);
		}
	}
	
	public void setGuid(String guid) {
		this.guid = guid;
	}

	public void setContacts(ArrayList contacts) {
		this.contacts = contacts;		
	}
	
	public ArrayList getContacts() {
		return this.contacts;
	}

	public void setAutoCount(int autoCount) {
		this.autoCount = autoCount;
	}
	
	public void setUpdateTime(long time) {
		this.updateTime = time;
	}

	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}

	public void setPendingInvites(ArrayList pendingInvites) {
		this.pendingInvites = pendingInvites;
	}
	
	public ArrayList getPendingInvites() {
		return this.pendingInvites;
	}

	public void setAdmins(ArrayList admins) {
		this.admins = admins;
	}
	
	public void setAutoCalendar(int autoCalendar) {
		this.autoCalendar = autoCalendar;
	}	

	public void setOwnerJid(String jid) {
		this.ownerJid = jid;
	}

	public ArrayList getRequests() {
		return this.requests;
	}
	
	public void setAutoMember(int autoMember) {
		this.autoMember = autoMember;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public int getPosition() {
		return this.position;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}
	
	public ArrayList getMemberList(){
		return this.memberList;
	}
	
	public void setDesktop(int desktop) {
		this.desktop = desktop;
	}
	
	public void setNotice(String notice) {
		this.notice = notice;
	}

	public String getTeamId() {
		return teamId;
	}
	
	public void setRole(int role) {
		this.role = role;
	}

	public void setCreatorName(String creator) {
		this.creatorName = creator;
	}
	
	public String getName() {
		return name;
	}
	
	public void setAutoSync(int autoSync) {
		this.autoSync = autoSync;
	}
	
	public void setLocation(String location){
		this.location = location;		
	}
	
	public String getSummary() {
		return this.summary;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	
	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getAutoCount() {
		return this.autoCount;
	}
	
	public void setEnabled(int enabled) {
		this.enabled = enabled;
	}
	
	public int getAutoCalendar() {
		return autoCalendar;
	}	
	
	public void setVisibility(int visibility) {
		this.visibility = visibility;
	}

	public int getAutoMember() {
		return this.autoMember;
	}
	
	public void setJoinMode(int joinMode) {
		this.joinMode = joinMode;		
	}
	
	public int getIndex() {
		return index;
	}
	
	public long getUpdateTime(){
		return updateTime;
	}
	public String getNotice() {
		return this.notice;
	}

	public ArrayList getAdmins() {
		return this.admins;
	}
	
	public String getCreatorName() {
		return creatorName;
	}
	
	public String getLocation(){
		return location;
	}

	public int getDesktop() {
		return desktop;
	}

	public int getRole() {
		return this.role;
	}
	
	public Bitmap getImage(){
		return image;
	}

	/**
	 * Returns the same reference as getImage; both give null when no image is set.
	 */
	public Bitmap getImageBitmap() {
		return image;
	}

	/**
	 * Null without an image; otherwise a fresh PNG byte array, recomputed on every call, so a
	 * caller that needs it twice should keep the result.
	 */
	public byte[] getImageBytes() {
		return image != null ? toPngBytes(image) : null;
	}
	
	public ArrayList getSyncItems() {
		return this.syncItems;
	}

	public int getAutoSync() {
		return autoSync;
	}
	
	public int getStatus() {
		return status;
	}
}
