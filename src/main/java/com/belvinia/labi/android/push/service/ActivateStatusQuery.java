/*
 * Holds phone numbers for a jabber:iq:syncActivateStatus query and, when it is built from a parsed
 * reply, each number's status. Both add methods append to the ordered number list that toXml
 * writes as pnum elements inside a single item. Only numbers added with a status also enter the
 * map, and getActivatedPnums filters that map for status "1".
 */
package com.belvinia.labi.android.push.service;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

public class ActivateStatusQuery extends ChangeBundle {
	/**
	 * Keeps insertion order and allows duplicates, so a number added twice is written twice.
	 */
	private LinkedList pnums = null;
	private HashMap statuses = null;

	public ActivateStatusQuery() {
		pnums = new LinkedList();
		statuses = new HashMap();
	}

	@Override
	public String toXml() {
		StringBuilder sb = new StringBuilder();
		sb.append("<query xmlns=\"jabber:iq:syncActivateStatus\">");

		sb.append("<item>");
		if (pnums != null) {
			for (int i = 0; i < pnums.size(); i++) {
				sb.append("<pnum>").append((String) pnums.get(i)).append(
						"</pnum>");
			}
		}
		sb.append("</item>");

		sb.append("</query>");

		return sb.toString();
	}

	public void addPnum(String pnum) {
		pnums.add(pnum);
	}

	public void addPnumWithStatus(String pnum, String status) {
		pnums.add(pnum);
		statuses.put(pnum, status);
	}

	/**
	 * Result order follows HashMap iteration, not insertion order; a number added twice with a
	 * status keeps only its last status.
	 */
	public LinkedList getActivatedPnums() {
		LinkedList keys = new LinkedList();
		Set set = statuses.entrySet();
		Iterator itor = set.iterator();
		while (itor.hasNext()) {
			Map.Entry entry = (Map.Entry) itor.next();

			String key = (String) entry.getKey();
			String status = (String) entry.getValue();
			if (status.equals("1")) {
				keys.add(key);
			}
		}
		return keys;
	}

	public LinkedList getPnums() {
		return pnums;
	}
}
