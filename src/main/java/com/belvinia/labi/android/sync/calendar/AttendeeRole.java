/*
 * Participant roles; Attendee.toXml wraps each one in a differently named element.
 */
package com.belvinia.labi.android.sync.calendar;

public enum AttendeeRole {
 ORGANIZER , ATTENDEE
}
