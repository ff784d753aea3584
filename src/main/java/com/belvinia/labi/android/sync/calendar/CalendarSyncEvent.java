/*
 * Holds one calendar event as plain strings plus four lists (recurrence rules, reminders,
 * organizers and attendees) and writes it out as an <item> XML fragment. CalendarSyncParser
 * creates one per <item> and fills it through these setters and add methods. toXml writes each set
 * field under the same element name the parser matches, so an event that is read and then written
 * keeps those fields. The lists are created in the constructor and are only appended to, and toXml
 * casts their elements back to their expected types.
 */
package com.belvinia.labi.android.sync.calendar;

import android.text.TextUtils;

import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.iq.XmlSerializable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 日历事件项
 */
public class CalendarSyncEvent implements XmlSerializable {

	/**
	 * Starts as "0" in the constructor, so toXml writes a guid element unless setGuid(null) has
	 * been called.
	 */
	private String guid;        // The remote guid of the event. 
	private String luid;        // The local id of the event. 
	/**
	 * Set to null by the constructor and kept only for getAlternateId; toXml does not write it and
	 * CalendarSyncParser never sets it.
	 */
	private String alternateId;
	/**
	 * Written by toXml as <clistamp>, which is the tag CalendarSyncParser matches. There is no
	 * getter, so toXml is the only way this value is read back.
	 */
	private String clistStamp;
	private String title;        // The title of the event. 
	private String notes;       // The description of the event. 
	private String location;    // Where the event takes place 
	private String type;
	private String timezone;
	private String geo;
	/**
	 * Dates, times, durations and flags are kept as the raw text read from XML. Nothing here
	 * parses, checks or relates them, so an end before the start, or both a duration and an end,
	 * are stored and written exactly as given.
	 */
	private String startDatetime;
	private String endDatetime;
	private String allDay;
	private String duration;
	private String priority;
	private String classification;
	private String url;  
	private String commentUri;
	private String transparency; 
	private String status;
	private String freeBusy;
	private String freeBusyAlt;
	private String percent;
	private String completed;
	private String accountType;        // The account type this event belongs to. 
	private String accountName;        // The account this event belongs to. 
	/**
	 * Raw list that must hold only RecurrenceRule objects, because toXml casts each element; any
	 * other object added through getRepeats() throws ClassCastException when the event is
	 * serialized.
	 */
	private List repeats;			   // The repeat rules 
	private List reminders;			   // the Reminders 
	/**
	 * Organizers and attendees are both Attendee objects and are told apart only by which list
	 * holds them. toXml writes all organizers before any attendee.
	 */
	private List organizers;		   // the organizers 
	private List attendees;			   // the attendees 
	
	/**
	 * The lists are created here and no method replaces them, so the add methods and list getters
	 * work on a new event without null checks.
	 */
	public CalendarSyncEvent() {
		guid = "0";
		alternateId = null;
		
		repeats = new ArrayList();
		reminders = new ArrayList();
		organizers = new ArrayList();
		attendees = new ArrayList();
	}

	/**
	 * Appends without checking for duplicates or null; a null entry fails with
	 * NullPointerException when toXml calls its toXml.
	 */
	public void addOrganizer(Attendee organizer) {
		organizers.add(organizer);
	}
	
	public void addReminder(Reminder reminder) {
		reminders.add(reminder);
	}
	
	public void addRepeat(RecurrenceRule rule) {
		repeats.add(rule);
	}
	
	public void setGuid(String guid) {
		this.guid = guid;
	}
	
	/**
	 * Generates the event XML.
	 *
	 * @return the string representation of the event.
	 */
	@Override
	public String toXml() {
	        StringBuilder buf = new StringBuilder();

	        // The order is fixed: scalar fields first, then every repeat rule, reminder, organizer
	        // and attendee, each added through its own toXml. A null field writes nothing.
	        buf.append("<item>");
	        
	        // guid and luid are appended as they are; every later scalar field goes through
	        // FormatUtils.escapeHtml first.
	        if (guid != null) {
	        	buf.append("<guid>").append(guid).append("</guid>");
	        }
	        if (luid != null) {
	        	buf.append("<luid>").append(luid).append("</luid>");
	        }
	        if (clistStamp != null) {
	        	buf.append("<clistamp>").append(FormatUtils.escapeHtml(clistStamp)).append("</clistamp>");
	        }
	        // title, notes and location are skipped when null or empty (TextUtils.isEmpty), while
	        // other fields are skipped only when null. So a title of "" writes nothing, but a type
	        // of "" still writes a type element.
	        if (!(TextUtils.isEmpty(title))) {
	        	buf.append("<title>").append(FormatUtils.escapeHtml(title)).append("</title>");
	        }
	        if (!(TextUtils.isEmpty(notes))) {
	        	buf.append("<notes>").append(FormatUtils.escapeHtml(notes)).append("</notes>");
	        }
	        if (type != null) {
	        	buf.append("<type>").append(FormatUtils.escapeHtml(type)).append("</type>");
	        }
	        if (!(TextUtils.isEmpty(location))) {
	        	buf.append("<location>").append(FormatUtils.escapeHtml(location)).append("</location>");
	        }
	        if (timezone != null) {
	        	buf.append("<timezone>").append(FormatUtils.escapeHtml(timezone)).append("</timezone>");
	        }
	        if (geo != null) {
	        	buf.append("<geo>").append(FormatUtils.escapeHtml(geo)).append("</geo>");
	        }
	        if (startDatetime != null) {
	        	buf.append("<sDatetime>").append(FormatUtils.escapeHtml(startDatetime)).append("</sDatetime>");
	        }
	        if (duration != null) {
	        	buf.append("<duration>").append(FormatUtils.escapeHtml(duration)).append("</duration>");
	        }
	        if (endDatetime != null) {
	        	buf.append("<eDatetime>").append(FormatUtils.escapeHtml(endDatetime)).append("</eDatetime>");
	        }
	        if (allDay != null) {
	        	buf.append("<allDay>").append(FormatUtils.escapeHtml(allDay)).append("</allDay>");
	        }
	        if (priority != null) {
	        	buf.append("<priority>").append(FormatUtils.escapeHtml(priority)).append("</priority>");
	        }
	        if (classification != null) {
	        	// classification goes out as <class>, freeBusy as <fb> and freeBusyAlt as <fba>;
	        	// these are the names parseItem matches.
	        	buf.append("<class>").append(FormatUtils.escapeHtml(classification)).append("</class>");
	        }
	        if (url != null) {
	        	buf.append("<url>").append(FormatUtils.escapeHtml(url)).append("</url>");
	        }
	        if (commentUri != null) {
	        	buf.append("<commentUri>").append(FormatUtils.escapeHtml(commentUri)).append("</commentUri>");
	        }
	        if (transparency != null) {
	        	buf.append("<transparency>").append(FormatUtils.escapeHtml(transparency)).append("</transparency>");
	        }
	        if (status != null) {
	        	buf.append("<status>").append(FormatUtils.escapeHtml(status)).append("</status>");
	        }
	        if (freeBusy != null) {
	        	buf.append("<fb>").append(FormatUtils.escapeHtml(freeBusy)).append("</fb>");
	        }
	        if (freeBusyAlt != null) {
	        	buf.append("<fba>").append(FormatUtils.escapeHtml(freeBusyAlt)).append("</fba>");
	        }
	        if (percent != null) {
	        	buf.append("<percent>").append(FormatUtils.escapeHtml(percent)).append("</percent>");
	        }
	        if (completed != null) {
	        	buf.append("<completed>").append(FormatUtils.escapeHtml(completed)).append("</completed>");
	        }
	        if (accountType != null) {
	        	buf.append("<account_type>").append(FormatUtils.escapeHtml(accountType)).append("</account_type>");
	        }
	        if (accountName != null) {
	        	buf.append("<account_name>").append(FormatUtils.escapeHtml(accountName)).append("</account_name>");
	        }
	        // Each RecurrenceRule supplies its own complete element, and they appear in the order
	        // addRepeat was called; the same holds for the three loops below.
	        if (repeats != null) {
	        	Iterator iterRecurRules = repeats.iterator();
		        while(iterRecurRules.hasNext()) {
		        	RecurrenceRule rule = (RecurrenceRule)iterRecurRules.next();
		        	buf.append(rule.toXml());
		        }
	        }
	        if (reminders != null) {
	        	Iterator iterReminders = reminders.iterator();
		        while(iterReminders.hasNext()) {
		        	Reminder reminder = (Reminder)iterReminders.next();
		        	buf.append(reminder.toXml());
		        }
	        }
	        if (organizers != null) {
	        	Iterator iterOrganizers = organizers.iterator();
		        while(iterOrganizers.hasNext()) {
		        	Attendee organizer = (Attendee)iterOrganizers.next();
		        	buf.append(organizer.toXml());
		        }
	        }
	        if (attendees != null) {
	        	Iterator iterAttendees = attendees.iterator();
		        while(iterAttendees.hasNext()) {
		        	Attendee attendee = (Attendee)iterAttendees.next();
		        	buf.append(attendee.toXml());
		        }
	        }
	        
	        // The closing tag comes after all child elements, so the whole event forms a single
	        // <item> element.
	        buf.append("</item>");
	        
	        return buf.toString();
	}
	
	public String getGuid() {
		return guid;
	}

	public void addAttendee(Attendee attendee) {
		attendees.add(attendee);
	}
	
	public void setLuid(String luid) {
		this.luid = luid;
	}

	public String getLuid() {
		return luid;
	}

	public void setAlternateId(String alternateId) {
		this.alternateId = alternateId;
	}

	public String getAlternateId() {
		return alternateId;
	}
	
	public void setClistStamp(String clistStamp) {
		this.clistStamp = clistStamp;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getLocation() {
		return location;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTimezone() {
		return timezone;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getStartDatetime() {
		return startDatetime;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}
	
	public String getDuration() {
		return duration;
	}

	public void setGeo(String geo) {
		this.geo = geo;
	}
	
	public String getEndDatetime() {
		return endDatetime;
	}

	public void setStartDatetime(String startDatetime) {
		this.startDatetime = startDatetime;
	}

	public String getAllDay() {
		return allDay;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getStatus() {
		return status;
	}

	public void setEndDatetime(String endDatetime) {
		this.endDatetime = endDatetime;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAllDay(String allDay) {
		this.allDay = allDay;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}
	
	/**
	 * Returns the live list, not a copy, so elements a caller adds or removes show up in later
	 * toXml output.
	 */
	public List getRepeats() {
		return repeats;
	}


	public void setClassification(String classification) {
		this.classification = classification;
	}

	public List getReminders() {
		return reminders;
	}


	public void setUrl(String url) {
		this.url = url;
	}

	public List getAttendees() {
		return attendees;
	}

	public void setCommentUri(String commentUri) {
		this.commentUri = commentUri;
	}

	public void setTransparency(String transparency) {
		this.transparency = transparency;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setFreeBusy(String freeBusy) {
		this.freeBusy = freeBusy;
	}

	public void setFreeBusyAlt(String freeBusyAlt) {
		this.freeBusyAlt = freeBusyAlt;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

	public void setCompleted(String completed) {
		this.completed = completed;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

}
