/*
 * Groups items under a title and a subject, with no logic of its own.
 */
package com.belvinia.labi.android.team;

import java.util.ArrayList;

public class TeamGroup {

	public String title;
	
	public String subject;

	/**
	 * Created with the object, so getItems returns a list rather than null; it returns the list
	 * itself, not a copy, and callers add to it directly.
	 */
	public ArrayList items = new ArrayList();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}
	public ArrayList getItems() {
		return items;
	}
	
}
