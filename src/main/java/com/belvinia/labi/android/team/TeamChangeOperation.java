/*
 * Carries one change read from a team sync item: an op and a tag, a type, a source, and the old
 * and new data as text; being Serializable, it can be written with Java serialization.
 */
package com.belvinia.labi.android.team;

import java.io.Serializable;

public class TeamChangeOperation implements Serializable {
	
	public String op;
	public String tag;
	public String type;
	public String src;
	/**
	 * oldData and newData are single strings even for structured values, because TeamSyncProvider
	 * joins address and name parts into them.
	 */
	public String oldData;
	public String newData;
	
	public String getOp() {
		return op;
	}
	
	public void setOp(String op) {
		this.op = op;
	}
	
	public String getTag() {
		return tag;
	}
	
	public void setTag(String tag) {
		this.tag = tag;
	}
	
	public String getOldData() {
		return this.oldData;
	}
	
	public void setSrc(String src) {
		this.src = src;
	}
	
	public String getNewData() {
		return newData;
	}

	public void setOldData(String oldData) {
		this.oldData = oldData;
	}
	
	public String getType() {
		return this.type;
	}

	public void setNewData(String newData) {
		this.newData = newData;
	}

	public void setType(String type) {
		this.type = type;
	}
}
