/*
 * Describes one feed entry with its ChangeList and renders it into several XML item forms, each
 * passing the change part to a different ChangeList method. The change helpers read the
 * ChangeList's live list, treat a missing list as no changes, and compare updateStatus and op as
 * string codes. getDataFlag also writes state: it copies the first set ChangeItem flag into
 * dataFlag. Fields are filled through the setters before rendering. An unset string in an
 * always-written element appears as the text null.
 */
package com.belvinia.labi.android.push.feed;

import android.text.TextUtils;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.utility.FormatUtils;

import java.util.Iterator;

public class FeedItem {
	private String feedId;
	private String feedGuid;
	private String srcJid;
	private String avatar;
	private String name;
	private String type;
	private String status;
	private String receiveGuid;
	private long createTime;
	private ChangeList data;
	/**
	 * Starts true and is written as is into toUpdateXml's updateAvailable element.
	 */
	private boolean updateAvailable = true;
	private long actionTime;
	
	/**
	 * -1 until set. getDataFlag overwrites it with the first change flag other than -1, so a value
	 * from setDataFlag survives only when no change carries a flag.
	 */
	private int dataFlag = -1;
	
	/**
	 * avatar and name are optional, and unlike in toUpdateXml the name is not escaped. The data
	 * element is left out only when there is no list, so an empty list still yields an empty
	 * changeData wrapper from toItemsXml.
	 */
	public String toXml() {
		StringBuilder sb = new StringBuilder();
		sb.append("<item>");
		sb.append("<feedId>").append(this.feedId).append("</feedId>");
		sb.append("<feedGuid>").append(this.feedGuid).append("</feedGuid>");
		sb.append("<srcjid>").append(this.srcJid).append("</srcjid>");
		if(!TextUtils.isEmpty(this.avatar)) {
			sb.append("<ava>").append(this.avatar).append("</ava>");
		}
		if(!TextUtils.isEmpty(this.name)) {
			sb.append("<name>").append(this.name).append("</name>");
		}
		sb.append("<type>").append(this.type).append("</type>");
		sb.append("<status>").append(this.status).append("</status>");
		sb.append("<receiveGuid>").append(this.receiveGuid).append("</receiveGuid>");
		sb.append("<createTime>").append(this.createTime).append("</createTime>");
		if(this.data != null) {
			sb.append("<data>").append(this.data.toItemsXml()).append("</data>");
		}
		sb.append("</item>");
		return sb.toString();
	}
	
	public void setDataFlag(int value) {
		this.dataFlag = value;
	}
	
	public void setCreateTime(long value) {
		this.createTime = value;
	}
	
	public void setData(ChangeList value) {
		this.data = value;
	}
	
	/**
	 * Creates the list even when item is null, so getData then returns non-null while
	 * getChangeCount can still be 0. Null items are not added.
	 */
	public void addChange(ChangeItem item) {
		if(this.data == null) {
			this.data = new ChangeList();
		}
		if(item != null) {
			this.data.add(item);
		}
	}
	
	public void setFeedId(String value) {
		this.feedId = value;
	}
	
	public void setUpdateAvailable(boolean value) {
		updateAvailable = value;
	}
	
	
	/**
	 * Uses srcJid and feedType element names, unlike the srcjid and type of toXml, and adds a
	 * destJid built from the settings username.
	 */
	public String toRequestXml() {
		StringBuilder sb = new StringBuilder();
		sb.append("<item>");
		sb.append("<feedId>").append(feedId).append("</feedId>");
		sb.append("<feedGuid>").append(feedGuid).append("</feedGuid>");
		sb.append("<srcJid>").append(srcJid).append("</srcJid>");
		sb.append("<destJid>").append(LaBiSettings.getUsername() + "@im.example").append("</destJid>");
		sb.append("<feedType>").append(this.type).append("</feedType>");
		sb.append("<receiveGuid>").append(this.receiveGuid).append("</receiveGuid>");
		sb.append("<createTime>").append(this.createTime).append("</createTime>");
		if(this.data != null) {
			// Only these two type codes get a data element. For any other type the changes are
			// left out even when present.
			if("010010001".equals(type)) {
				sb.append("<data>").append(this.data.toBodyXml()).append("</data>");
			} else if("010010002".equals(type)) {
				sb.append("<data>").append(this.data.toSimpleXml()).append("</data>");
			}
		}
		sb.append("</item>");
		return sb.toString();
	}
	
	public void setActionTime(long value) {
		this.actionTime = value;
	}
	
	public void setFeedGuid(String value) {
		this.feedGuid = value;
	}
	
	/**
	 * status is always written as "1", whatever the status field holds.
	 */
	public String toSendXml() {
		StringBuilder sb = new StringBuilder();
		sb.append("<item>");
		sb.append("<destJid>").append(LaBiSettings.getUsername() + "@im.example").append("</destJid>");
		sb.append("<feedId>").append(this.feedId).append("</feedId>");
		sb.append("<feedGuid>").append(feedGuid).append("</feedGuid>");
		sb.append("<srcJid>").append(this.srcJid).append("</srcJid>");
		sb.append("<feedType>").append(this.type).append("</feedType>");
		sb.append("<receiveGuid>").append(this.receiveGuid).append("</receiveGuid>");
		sb.append("<status>").append("1").append("</status>");
		// There is no null check here: data must be set through setData or addChange first, or
		// this throws NullPointerException. toPayloadXml reads this item's type to pick its
		// layout.
		sb.append("<data>").append(this.data.toPayloadXml(this)).append("</data>");
		sb.append("</item>");
		return sb.toString();
	}
	
	public void setSrcJid(String value) {
		this.srcJid = value;
	}
	
	/**
	 * actionTime goes into a timestamp attribute. The name is escaped, the avatar is not, and the
	 * changes come from ChangeList.toIdItemsXml.
	 */
	public String toUpdateXml() {
		StringBuilder sb = new StringBuilder();
		sb.append("<item timestamp=\"").append(this.actionTime).append("\">");
		sb.append("<updateAvailable>").append(updateAvailable).append("</updateAvailable>");
		sb.append("<feedId>").append(this.feedId).append("</feedId>");
		sb.append("<feedGuid>").append(this.feedGuid).append("</feedGuid>");
		sb.append("<srcjid>").append(this.srcJid).append("</srcjid>");
		if(!TextUtils.isEmpty(this.avatar)) {
			sb.append("<ava>").append(this.avatar).append("</ava>");
		}
		if(!TextUtils.isEmpty(this.name)) {
			sb.append("<name>").append(FormatUtils.escapeHtml(this.name)).append("</name>");
		}
		sb.append("<type>").append(this.type).append("</type>");
		sb.append("<status>").append(this.status).append("</status>");
		sb.append("<receiveGuid>").append(this.receiveGuid).append("</receiveGuid>");
		sb.append("<createTime>").append(this.createTime).append("</createTime>");
		if(this.data != null) {
			sb.append("<data>").append(this.data.toIdItemsXml()).append("</data>");
		}
		sb.append("</item>");
		return sb.toString();
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getFeedId() {
		return feedId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFeedGuid() {
		return feedGuid;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSrcJid() {
		return srcJid;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setReceiveGuid(String receiveGuid) {
		this.receiveGuid = receiveGuid;
	}

	public String getName() {
		return name;
	}

	/**
	 * Removes only the first change whose id equals itemId, through the live list's iterator.
	 * itemId must not be null because equals is called on it; a change with a null id is just
	 * skipped.
	 */
	public void removeChange(String itemId) {
		if(this.data != null && this.data.getChanges() != null) {
			Iterator it = this.data.getChanges().iterator();
			while(it.hasNext()) {
				ChangeItem item = (ChangeItem) it.next();
				if(itemId.equals(item.getId())) {
					it.remove();
					break;
				}
			}
		}
	}
	
	/**
	 * Returns the stored item itself, so setters on the result change this feed. Returns null when
	 * nothing matches or no list exists. itemId must be non-null.
	 */
	public ChangeItem findChange(String itemId) {
		if(this.data != null && this.data.getChanges() != null) {
			for(Iterator it = this.data.getChanges().iterator(); it.hasNext();) {
				ChangeItem ci = (ChangeItem) it.next();
				if(itemId.equals(ci.getId())) {
					return ci;
				}
			}
			return null;
		}
		else {
			return null;
		}
	}

	public String getType() {
		return type;
	}

	public String getStatus() {
		return status;
	}

	public String getReceiveGuid() {
		return receiveGuid;
	}

	public long getCreateTime() {
		return createTime;
	}

	public ChangeList getData() {
		return data;
	}

	/**
	 * 0 both when no list exists and when it is empty.
	 */
	public int getChangeCount() {
		return data != null && data.getChanges() != null ? data.getChanges().size(): 0;
 	}

	/**
	 * True when any change has updateStatus "1". False for a missing or empty list.
	 */
	public boolean hasUpdated() {
		if(this.data != null && this.data.getChanges() != null) {
			for(Iterator it = this.data.getChanges().iterator(); it.hasNext();) {
				ChangeItem ci = (ChangeItem) it.next();
				if("1".equals(ci.getUpdateStatus())) {
					return true;
				}
			}
			
			return false;
		}
		else {
			return false;
		}
	}
	
	/**
	 * True when some change has updateStatus "0" and an op other than "1". A change with op "1"
	 * never counts here, though it makes isAllSynced false.
	 */
	public boolean hasPendingChange() {
		if(this.data != null && this.data.getChanges() != null) {
			for(Iterator it = this.data.getChanges().iterator(); it.hasNext();) {
				ChangeItem ci = (ChangeItem) it.next();
				if("0".equals(ci.getUpdateStatus()) && ! "1".equals(ci.getOp())) {
					return true;
				}
			}
			
			return false;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Not the inverse of hasPendingChange: returns false as soon as any change has updateStatus
	 * "0" or op "1", and true for a missing or empty list. For example, a single change with
	 * status "1" and op "1" gives false here, false from hasPendingChange and true from
	 * hasUpdated.
	 */
	public boolean isAllSynced() {
		if(this.data != null && this.data.getChanges() != null) {
			for(Iterator it = this.data.getChanges().iterator(); it.hasNext();) {
				ChangeItem ci = (ChangeItem) it.next();
				if("0".equals(ci.getUpdateStatus()) || "1".equals(ci.getOp())) {
					return false;
				}
			}
			
			return true;
		}
		else {
			return true;
		}
	}

	public boolean isUpdateAvailable() {
		return updateAvailable;
	}

	public long getActionTime() {
		return actionTime;
	}
	
	/**
	 * Scans the changes in order and stores the first flag other than -1 into dataFlag before
	 * returning it. Flags -1, 0, 1 in that order give 0. With no flagged change, the previously
	 * stored dataFlag is returned.
	 */
	public int getDataFlag() {
		if(this.data != null && this.data.getChanges() != null) {
			for(Iterator it = this.data.getChanges().iterator(); it.hasNext();) {
				ChangeItem ci = (ChangeItem) it.next();
				if(ci.getFlag() == -1) {
					continue;
				}
				this.dataFlag = ci.getFlag();
				break;
			}
		}
		
		return this.dataFlag;
	}
	
}
