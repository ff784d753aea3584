/*
 * Holds one calendar participant's name, email, status and role, and renders them as an XML
 * fragment through toXml, with the role choosing the wrapping element.
 */
package com.belvinia.labi.android.sync.calendar;

import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.iq.XmlSerializable;

public class Attendee implements XmlSerializable{
	
	private String name;
	private String email;
	private String status;
	private AttendeeRole role;
	
	public void setRole(AttendeeRole role) {
		this.role = role;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toXml() {
		StringBuilder sb = new StringBuilder();
		// The role picks the wrapper: ORGANIZER gives organizer, ATTENDEE gives attendee, and a
		// null role leaves the child elements unwrapped. The closing checks below must mirror
		// these opening checks.
		if (role == AttendeeRole.ORGANIZER)
			sb.append("<organizer>");
		if (role == AttendeeRole.ATTENDEE)
			sb.append("<attendee>");

		// Each null field is left out entirely, and each non-null value passes through
		// FormatUtils.escapeHtml before it is appended.
		if (name != null)
			sb.append("<name>").append(FormatUtils.escapeHtml(name)).append("</name>");
		if (email != null)
			sb.append("<email>").append(FormatUtils.escapeHtml(email)).append("</email>");
		if (status != null)
			sb.append("<status>").append(FormatUtils.escapeHtml(status)).append("</status>");
	
		if (role == AttendeeRole.ORGANIZER)
			sb.append("</organizer>");
		if (role == AttendeeRole.ATTENDEE)
			sb.append("</attendee>");

		return sb.toString();
	}

	
	public String getName() {
		return name;
	}


	public void setEmail(String email) {
		this.email = email;
	}

	
	public String getEmail() {
		return email;
	}


	public void setStatus(String status) {
		this.status = status;
	}

	
	public String getStatus() {
		return status;
	}


	public AttendeeRole getRole() {
		return role;
	}
}
