package com.belvinia.labi.android.sync.calendar;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.belvinia.labi.android.sync.engine.SyncRecord;
import com.belvinia.labi.android.utility.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Reads events of the synced calendars from the calendar provider as CalendarSyncEvent items, and
 * writes the items the server sends back into it, with their reminders and attendees. The
 * provider paths come from CalendarService.
 */
public class CalendarDao
{
    private final String logTag = "CalendarDao";
    private ContentResolver resolver;

    public CalendarDao(Context context)
    {
        resolver = context.getContentResolver();
    }

    /**
     * Inserts each event into the calendar of its account (or the default synced calendar), then
     * its reminders and attendees. Sets each item's luid and returns the new ids in item order.
     */
    public List bulkAdd(ArrayList items)
    {
        ArrayList luids = new ArrayList();
        for (int i = 0; i < items.size(); i++)
        {
            CalendarSyncEvent item = (CalendarSyncEvent)items.get(i);
            ContentValues values = toEventValues(item);
            values.put("calendar_id", CalendarService.findCalendarId(item.getAccountType(), item.getAccountName()));
            Uri uri = resolver.insert(CalendarService.getEventsUri(), values);
            if (uri == null)
            {
                throw new IllegalStateException("Cannot add calendar event " + item.getGuid());
            }
            String luid = String.valueOf(ContentUris.parseId(uri));
            item.setLuid(luid);
            insertChildren(luid, item);
            luids.add(luid);
        }
        LogUtils.logInfo(logTag, "bulkAdd: " + luids.size() + " events");
        return luids;
    }

    /**
     * Rewrites each event whose luid is set, and replaces its reminders and attendees. Returns
     * the items' luids in item order.
     */
    public List bulkUpdate(ArrayList items)
    {
        ArrayList luids = new ArrayList();
        for (int i = 0; i < items.size(); i++)
        {
            CalendarSyncEvent item = (CalendarSyncEvent)items.get(i);
            String luid = item.getLuid();
            if (!TextUtils.isEmpty(luid))
            {
                resolver.update(CalendarService.getEventsUri(), toEventValues(item), "_id=?", new String[] { luid });
                resolver.delete(CalendarService.getRemindersUri(), "event_id=?", new String[] { luid });
                resolver.delete(CalendarService.getAttendeesUri(), "event_id=?", new String[] { luid });
                insertChildren(luid, item);
            }
            luids.add(luid);
        }
        LogUtils.logInfo(logTag, "bulkUpdate: " + luids.size() + " events");
        return luids;
    }

    /**
     * Loads the events named by the records' luids, keyed by luid.
     */
    public Hashtable buildEventMap(Vector items)
    {
        Hashtable events = new Hashtable();
        if (items == null || items.size() == 0)
        {
            return events;
        }
        StringBuffer ids = new StringBuffer("(");
        for (int i = 0; i < items.size(); i++)
        {
            if (i > 0)
            {
                ids.append(",");
            }
            ids.append(((SyncRecord)items.get(i)).getLuid());
        }
        ids.append(")");

        Cursor cursor = resolver.query(CalendarService.getEventsUri(), new String[] { "_id", "calendar_id", "title",
                "description", "eventLocation", "dtstart", "dtend", "eventTimezone", "duration", "allDay",
                "eventStatus", "rrule" }, "_id IN " + ids, null, null);
        if (cursor == null)
        {
            return events;
        }
        while (cursor.moveToNext())
        {
            CalendarSyncEvent event = new CalendarSyncEvent();
            String luid = cursor.getString(0);
            event.setLuid(luid);
            String[] account = CalendarService.getCalendarInfo(cursor.getString(1));
            event.setAccountType(account[0]);
            event.setAccountName(account[1]);
            event.setTitle(cursor.getString(2));
            event.setNotes(cursor.getString(3));
            event.setLocation(cursor.getString(4));
            event.setStartDatetime(cursor.getString(5));
            event.setEndDatetime(cursor.getString(6));
            event.setTimezone(cursor.getString(7));
            event.setDuration(cursor.getString(8));
            event.setAllDay(cursor.getString(9));
            event.setStatus(cursor.getString(10));
            String rrule = cursor.getString(11);
            if (!TextUtils.isEmpty(rrule))
            {
                event.addRepeat(parseRrule(rrule));
            }
            events.put(luid, event);
        }
        cursor.close();

        cursor = resolver.query(CalendarService.getRemindersUri(), new String[] { "event_id", "minutes", "method" },
                "event_id IN " + ids, null, "_id ASC");
        if (cursor != null)
        {
            while (cursor.moveToNext())
            {
                CalendarSyncEvent event = (CalendarSyncEvent)events.get(cursor.getString(0));
                if (event != null)
                {
                    Reminder reminder = new Reminder();
                    reminder.setOffset(cursor.getString(1));
                    reminder.setMethod(cursor.getString(2));
                    event.addReminder(reminder);
                }
            }
            cursor.close();
        }

        cursor = resolver.query(CalendarService.getAttendeesUri(), new String[] { "event_id", "attendeeName",
                "attendeeEmail", "attendeeStatus" }, "event_id IN " + ids, null, "_id ASC");
        if (cursor != null)
        {
            while (cursor.moveToNext())
            {
                CalendarSyncEvent event = (CalendarSyncEvent)events.get(cursor.getString(0));
                if (event != null)
                {
                    Attendee attendee = new Attendee();
                    attendee.setRole(AttendeeRole.ATTENDEE);
                    attendee.setName(cursor.getString(1));
                    attendee.setEmail(cursor.getString(2));
                    attendee.setStatus(cursor.getString(3));
                    event.addAttendee(attendee);
                }
            }
            cursor.close();
        }
        return events;
    }

    /**
     * True when an undeleted event with this id exists.
     */
    public boolean containsId(String id)
    {
        boolean exists = false;
        Cursor cursor = resolver.query(CalendarService.getEventsUri(), new String[] { "_id" }, "_id=? and deleted=0",
                new String[] { id }, null);
        if (cursor != null)
        {
            exists = cursor.getCount() > 0;
            cursor.close();
        }
        return exists;
    }

    /**
     * Deletes the events with the given local ids.
     */
    public void purgeEvents(ArrayList luids) throws IOException
    {
        try
        {
            for (int i = 0; i < luids.size(); i++)
            {
                resolver.delete(Uri.withAppendedPath(CalendarService.getEventsUri(), String.valueOf(luids.get(i))),
                        null, null);
            }
        } catch (Exception e)
        {
            LogUtils.logError(logTag, "purgeEvents error:" + e.toString());
            throw new IOException("Cannot delete calendar events");
        }
    }

    private ContentValues toEventValues(CalendarSyncEvent item)
    {
        ContentValues values = new ContentValues();
        values.put("title", item.getTitle());
        values.put("description", item.getNotes());
        values.put("eventLocation", item.getLocation());
        values.put("dtstart", item.getStartDatetime());
        values.put("dtend", item.getEndDatetime());
        // the provider needs a time zone for every event
        values.put("eventTimezone", TextUtils.isEmpty(item.getTimezone()) ? TimeZone.getDefault().getID()
                : item.getTimezone());
        values.put("duration", item.getDuration());
        values.put("allDay", item.getAllDay());
        values.put("eventStatus", item.getStatus());
        values.put("rrule", item.getRepeats().isEmpty() ? null : toRrule((RecurrenceRule)item.getRepeats().get(0)));
        return values;
    }

    private void insertChildren(String luid, CalendarSyncEvent item)
    {
        for (Iterator it = item.getReminders().iterator(); it.hasNext();)
        {
            Reminder reminder = (Reminder)it.next();
            ContentValues values = new ContentValues();
            values.put("event_id", luid);
            values.put("minutes", reminder.getOffset());
            values.put("method", reminder.getMethod());
            resolver.insert(CalendarService.getRemindersUri(), values);
        }
        for (Iterator it = item.getAttendees().iterator(); it.hasNext();)
        {
            Attendee attendee = (Attendee)it.next();
            ContentValues values = new ContentValues();
            values.put("event_id", luid);
            values.put("attendeeName", attendee.getName());
            values.put("attendeeEmail", attendee.getEmail());
            values.put("attendeeStatus", attendee.getStatus());
            resolver.insert(CalendarService.getAttendeesUri(), values);
        }
    }

    /**
     * "FREQ=WEEKLY;INTERVAL=2;BYDAY=MO,WE" becomes a rule with those three parts; unknown parts
     * are dropped.
     */
    private RecurrenceRule parseRrule(String rrule)
    {
        RecurrenceRule rule = new RecurrenceRule();
        String[] parts = rrule.split(";");
        for (int i = 0; i < parts.length; i++)
        {
            int eq = parts[i].indexOf('=');
            if (eq <= 0)
            {
                continue;
            }
            String name = parts[i].substring(0, eq).trim().toUpperCase();
            String value = parts[i].substring(eq + 1).trim();
            if (name.equals("FREQ"))
                rule.setFreq(value);
            else if (name.equals("UNTIL"))
                rule.setUntil(value);
            else if (name.equals("COUNT"))
                rule.setCount(value);
            else if (name.equals("INTERVAL"))
                rule.setInterval(value);
            else if (name.equals("BYSECOND"))
                rule.setBySecond(value);
            else if (name.equals("BYMINUTE"))
                rule.setByMinute(value);
            else if (name.equals("BYHOUR"))
                rule.setByHour(value);
            else if (name.equals("BYDAY"))
                rule.setByDay(value);
            else if (name.equals("BYMONTH"))
                rule.setByMonth(value);
            else if (name.equals("BYMONTHDAY"))
                rule.setByMonthDay(value);
            else if (name.equals("BYWEEKNO"))
                rule.setByWeekNo(value);
            else if (name.equals("BYYEARDAY"))
                rule.setByYearDay(value);
            else if (name.equals("BYSETPOS"))
                rule.setBySetPos(value);
            else if (name.equals("WKST"))
                rule.setWkst(value);
        }
        return rule;
    }

    private String toRrule(RecurrenceRule rule)
    {
        StringBuilder sb = new StringBuilder();
        appendPart(sb, "FREQ", rule.getFreq());
        appendPart(sb, "UNTIL", rule.getUntil());
        appendPart(sb, "COUNT", rule.getCount());
        appendPart(sb, "INTERVAL", rule.getInterval());
        appendPart(sb, "BYSECOND", rule.getBySecond());
        appendPart(sb, "BYMINUTE", rule.getByMinute());
        appendPart(sb, "BYHOUR", rule.getByHour());
        appendPart(sb, "BYDAY", rule.getByDay());
        appendPart(sb, "BYMONTH", rule.getByMonth());
        appendPart(sb, "BYMONTHDAY", rule.getByMonthDay());
        appendPart(sb, "BYWEEKNO", rule.getByWeekNo());
        appendPart(sb, "BYYEARDAY", rule.getByYearDay());
        appendPart(sb, "BYSETPOS", rule.getBySetPos());
        appendPart(sb, "WKST", rule.getWkst());
        return sb.length() == 0 ? null : sb.toString();
    }

    private void appendPart(StringBuilder sb, String name, String value)
    {
        if (!TextUtils.isEmpty(value))
        {
            if (sb.length() > 0)
            {
                sb.append(";");
            }
            sb.append(name).append("=").append(value);
        }
    }
}
