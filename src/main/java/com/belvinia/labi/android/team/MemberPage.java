package com.belvinia.labi.android.team;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Response holder for a page of a team's activity feed (MemberRecord). It is not serialized, and
 * toXml returns null.
 */
public class MemberPage extends ChangeBundle {
	private ArrayList records = new ArrayList();

	@Override
	public String toXml() {
		return null;
	}

	/**
	 * Adds a parsed record; null is ignored.
	 */
	public void addItem(MemberRecord record) {
		if (record != null) {
			records.add(record);
		}
	}

	/**
	 * Appends a record after the page's own ones; null is ignored.
	 */
	public void addRecord(MemberRecord record) {
		if (record != null) {
			records.add(record);
		}
	}

	public ArrayList getRecords() {
		return records;
	}

	/**
	 * Orders the records newest first, as the team's list keeps them.
	 */
	public void prepare() {
		Collections.sort(records, new Comparator<MemberRecord>() {
			@Override
			public int compare(MemberRecord a, MemberRecord b) {
				return Long.compare(b.getTime(), a.getTime());
			}
		});
	}
}
