/*
 * Keeps the device calendars chosen for syncing in step with a server, by filling in the
 * SyncEngine hooks. The constructor loads the calendars to sync into the static syncCalendars
 * list, and most queries then limit themselves to a "calendar_id in (...)" list built from it.
 * prepareLocalChanges hashes every local event with buildEventText and merges the sorted event ids
 * against the luid/guid/revision rows in primaryStore, which splits the work into newItems,
 * updateItems and deleteItems. The createNew/Update/DeleteItemRequest methods page through those
 * lists and record what they sent in tempItems, which the on*Done and removeLocalRecords callbacks
 * write back to primaryStore. Changes from the server arrive through fetchDetailsForGuids and
 * sendUpdatedRecords, which write the events through CalendarDao, hash them again and queue luid
 * feedback; restore wipes the synced calendars and downloads everything again.
 */
package com.belvinia.labi.android.sync.calendar;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.sync.engine.IdList;
import com.belvinia.labi.android.sync.engine.ItemStampList;
import com.belvinia.labi.android.sync.engine.SyncEngine;
import com.belvinia.labi.android.sync.engine.SyncEvent;
import com.belvinia.labi.android.sync.engine.SyncItem;
import com.belvinia.labi.android.sync.engine.SyncRecord;
import com.belvinia.labi.android.sync.engine.SyncStatus;
import com.belvinia.labi.android.sync.engine.SyncTableStore;
import com.belvinia.labi.android.sync.engine.SyncUploadList;
import com.belvinia.labi.android.ui.LaBiApp;
import com.belvinia.labi.android.utility.DeviceInfo;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.Md5Utils;
import com.belvinia.labi.android.utility.NestedException;
import com.belvinia.labi.android.utility.ServiceMessenger;
import com.belvinia.labi.android.utility.PushEventNames;
import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;
import com.belvinia.labi.android.utility.iq.ChangeBundle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Fields such as primaryStore, newItems, updateItems, deleteItems, tempItems, batchItems, the
 * three item indexes, progressCount, pageSize, maxTimestamp, lastSvrTime and syncToken are not
 * declared here, so they are inherited from SyncEngine and shared with its sync loop.
 */
public class CalendarService extends SyncEngine
{

    /**
     * Provider URIs under the "calendar" authority, used only when sdkVersion is below 8; the
     * com.android.calendar set below serves 8 through 13, and from 14 on the CalendarContract
     * constants are used instead.
     */
    private static final Uri eventsUri = Uri.parse("content://calendar/events");
    private static final Uri calendarsUri = Uri.parse("content://calendar/calendars");
    private static final Uri attendeesUri = Uri.parse("content://calendar/attendees");
    private static final Uri remindersUri = Uri.parse("content://calendar/reminders");
    private static final Uri legacyEventsUri = Uri.parse("content://com.android.calendar/events");
    private static final Uri legacyCalendarsUri = Uri.parse("content://com.android.calendar/calendars");
    private static final Uri legacyAttendeesUri = Uri.parse("content://com.android.calendar/attendees");
    private static final Uri legacyRemindersUri = Uri.parse("content://com.android.calendar/reminders");

    private final String logTag2 = "CalendarService";
    /**
     * Returned as-is by getUserId.
     */
    private final String serviceType = "6";
    private CalendarDao calendarHelper;
    /**
     * Read once when the class loads; every version branch in this class compares against it, with
     * 8 and 14 as the only cut points.
     */
    public static int sdkVersion = DeviceInfo.getSdkVersion();

    /**
     * These action names are either passed to LabiApi.sendPacket or returned by the get*Api
     * overrides near the end of the class.
     */
    private final String s2cSyncAction = "sync.CalendarS2C.sync";
    private final String addAction = "sync.Calendar.add";
    private final String setAction = "sync.Calendar.set";
    private final String delAction = "sync.Calendar.del";
    private final String s2cSetAction = "sync.CalendarS2C.set";
    private final String s2cGetAction = "sync.CalendarS2C.get";
    private final String entryCountAction = "sync.CalendarEntryCount.get";
    /**
     * Holds Contact objects used as plain records: name is the calendar _id, email the owner
     * account, phone the account type and address the account name. It stays null until
     * loadSyncCalendars accepts a first calendar, and each load appends to it without clearing it.
     */
    public static ArrayList syncCalendars = null;
    /**
     * Maps a luid string to its CalendarSyncEvent; prepareItems builds it, and it must be set
     * before createNewItemRequest or createUpdateItemRequest reads it.
     */
    private Hashtable eventMap = null;

    /**
     * The three version ranges do not overlap, so exactly one branch assigns; for example,
     * sdkVersion 10 matches only the middle test and yields the com.android.calendar events URI.
     */
    public static Uri getEventsUri()
    {
        Uri tempUri = null;
        if (sdkVersion < 8)
        {
            tempUri = eventsUri;
        }
        if (8 <= sdkVersion && sdkVersion < 14)
        {
            tempUri = legacyEventsUri;
        }
        if (sdkVersion >= 14)
        {
            tempUri = CalendarContract.Events.CONTENT_URI;
        }
        return tempUri;
    }

    /**
     * Uses the same three-way version split as getEventsUri.
     */
    public static Uri getCalendarsUri()
    {
        Uri tempUri = null;
        if (sdkVersion < 8)
        {
            tempUri = calendarsUri;
        }
        if (8 <= sdkVersion && sdkVersion < 14)
        {
            tempUri = legacyCalendarsUri;
        }
        if (sdkVersion >= 14)
        {
            tempUri = CalendarContract.Calendars.CONTENT_URI;
        }
        return tempUri;
    }

    /**
     * Uses the same version split; bulkLoadEvents and prepareLocalChanges read attendee rows from
     * this URI.
     */
    public static Uri getAttendeesUri()
    {
        Uri tempUri = null;
        if (sdkVersion < 8)
        {
            tempUri = attendeesUri;
        }
        if (8 <= sdkVersion && sdkVersion < 14)
        {
            tempUri = legacyAttendeesUri;
        }
        if (sdkVersion >= 14)
        {
            tempUri = CalendarContract.Attendees.CONTENT_URI;
        }
        return tempUri;
    }

    /**
     * Uses the same version split; reminder rows from this URI become the pairs that feed the
     * event hash.
     */
    public static Uri getRemindersUri()
    {
        Uri tempUri = null;
        if (sdkVersion < 8)
        {
            tempUri = remindersUri;
        }
        if (8 <= sdkVersion && sdkVersion < 14)
        {
            tempUri = legacyRemindersUri;
        }
        if (sdkVersion >= 14)
        {
            tempUri = CalendarContract.Reminders.CONTENT_URI;
        }
        return tempUri;
    }

    /**
     * Below SDK 8 the id column is qualified with the table name; bulkLoadEvents places this name
     * before "IN (...)", and the deleteAllEvents fallback reads each row's id through it.
     */
    public static String getIdColumn()
    {
        String idColumn = null;
        if (sdkVersion < 8)
        {
            idColumn = "Events._id";
        }
        if (sdkVersion >= 8 && sdkVersion < 14)
        {
            idColumn = "_id";
        }
        if (sdkVersion >= 14)
        {
            idColumn = "_id";
        }
        return idColumn;
    }

    /**
     * Returns "calendar" below SDK 8 and "com.android.calendar" from 8 on, which matches the
     * authorities of the URIs above.
     */
    public static String getCalendarAuthority()
    {
        String authority = null;
        if (sdkVersion < 8)
        {
            authority = "calendar";
        }
        if (sdkVersion >= 8 && sdkVersion < 14)
        {
            authority = "com.android.calendar";
        }
        if (sdkVersion >= 14)
        {
            authority = "com.android.calendar";
        }
        return authority;
    }

    public CalendarService()
    {
        // The "tbl_cal" store holds one row per synced event, with _luid, _guid and _revision
        // columns; the revision is the buildEventText hash, stored together with the guid.
        primaryStore = new SyncTableStore(LaBiApp.getInstance(), "tbl_cal");
        calendarHelper = new CalendarDao(LaBiApp.getInstance());
        // Runs last so that syncCalendars is filled before any query builds its calendar id list.
        loadSyncCalendars();
    }

    /**
     * Reads every visible, non-deleted calendar row (hidden=0 below SDK 14) and keeps those that
     * shouldSync accepts. If a required column is missing, getColumnIndexOrThrow throws into the
     * outer catch, which ends the scan; calendars added before that point stay in the list.
     */
    private void loadSyncCalendars()
    {
        LogUtils.logInfo(logTag2, "initialCalendarID() start");
        Cursor cursor = null;
        try
        {
            cursor = LaBiApp.getInstance().getContentResolver().query(getCalendarsUri(), null,
                    sdkVersion < 14 ? "hidden=0" : "visible=1 and deleted=0", null, null);
            String calendarId = null, name = null, ownerAccount = null, displayName = null, accountType = null, accountName = null;
            // The field variables are declared outside the loop, so a failed displayName read
            // leaves the value from the previous row, or null on the first row.
            while (cursor != null && cursor.moveToNext())
            {
                calendarId = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                ownerAccount = cursor.getString(cursor.getColumnIndexOrThrow("ownerAccount"));
                accountType = cursor.getString(cursor
                        .getColumnIndexOrThrow(sdkVersion < 14 ? "_sync_account_type" : "account_type"));
                accountName = cursor.getString(cursor.getColumnIndexOrThrow(sdkVersion < 14 ? "_sync_account" : "account_name"));
                if (sdkVersion < 14)
                {
                    name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                } else
                {
                    name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                }
                try
                {
                    // Tries "calendar_displayName" first and falls back to "displayName" below SDK
                    // 14. If both lookups give -1, getString(-1) throws, and the inner catch
                    // confines that failure to this one field.
                    int idx = cursor.getColumnIndex("calendar_displayName");
                    if (idx == -1)
                    {
                        idx = cursor.getColumnIndex(sdkVersion < 14 ? "displayName" : "calendar_displayName");
                    }
                    displayName = cursor.getString(idx);
                } catch (Exception e)
                {
                    e.printStackTrace();
                    LogUtils.logError(logTag2, "get displayName Exception:" + e.toString());
                    LogUtils.logError(logTag2, e.toString());
                }

                LogUtils.logInfo(logTag2, "calendarid:" + calendarId);
                LogUtils.logInfo(logTag2, "ownerAccount:" + ownerAccount);
                LogUtils.logInfo(logTag2, "accountType:" + accountType);
                LogUtils.logInfo(logTag2, "accountName:" + accountName);
                LogUtils.logInfo(logTag2, "name:" + name);
                LogUtils.logInfo(logTag2, "displayName:" + displayName);

                // Accepted calendars are packed into a Contact; findCalendarId, getCalendarInfo
                // and deleteAllEvents read the fields back with this same mapping.
                if (shouldSync(accountType, accountName, ownerAccount, name, displayName))
                {
                    if (syncCalendars == null)
                    {
                        syncCalendars = new ArrayList();
                    }
                    LogUtils.logInfo(logTag2, "calendar: " + calendarId + " should sync");
                    Contact contact = new Contact();
                    contact.setName(calendarId);
                    contact.setEmail(ownerAccount);
                    contact.setPhone(accountType);
                    contact.setAddress(accountName);
                    syncCalendars.add(contact);
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            LogUtils.logError(logTag2, "getSyncCalendar:" + e.toString());
            LogUtils.logError(logTag2, e.toString());
        }
        // Closing happens after the catch, so the cursor is also released when the scan stopped on
        // an exception.
        if (cursor != null)
        {
            cursor.close();
        }
        LogUtils.logInfo(logTag2, "initialCalendarID() end");
    }

    /**
     * Returns the id of the first calendar whose owner does not end in either listed mail domain,
     * including a null owner. A calendar in those domains is chosen only if it is last in the
     * list. Examples: [A gmail.com, B other] gives B; [A gmail.com, B gmail.com] gives B; [A
     * gmail.com, B other, C gmail.com] gives B. A null or empty list gives null.
     */
    private static String findDefaultCalendarId()
    {
        String result = null;
        if (syncCalendars != null)
        {
            int size = syncCalendars.size();
            for (int i = 0; i < size; i++)
            {
                Contact contact = (Contact)syncCalendars.get(i);
                if (contact != null)
                {
                    String ownerAccount = contact.getEmail();
                    if (ownerAccount != null
                            && (ownerAccount.endsWith("@gmail.com") || ownerAccount.endsWith("@googlemail.com")))
                    {
                        if (i == size - 1)
                        {
                            result = contact.getName();
                        }
                    } else
                    {
                        result = contact.getName();
                        break;
                    }

                }
            }
        }
        return result;
    }

    /**
     * Counts the event rows of the synced calendars by projecting only _id. When no calendar is
     * synced, getCalendarIdString returns null and the selection text becomes "calendar_id in
     * null".
     */
    final int getLocalCalendarCount()
    {
        LogUtils.logInfo(logTag2, "getLocalCalendarCount() start");
        int count = 0;
        ContentResolver cr = LaBiApp.getInstance().getContentResolver();
        Cursor cursor = cr.query(getEventsUri(), new String[] { sdkVersion < 14 ? "_id" : "_id" }, (sdkVersion < 14 ? "calendar_id"
                : "calendar_id")
                + " in "
                + getCalendarIdString(), null, null);
        if (cursor != null)
        {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * Matches luid (callers pass a guid) against each item's guid and returns the first match, or null. luid must not be
     * null.
     */
    private SyncItem findItemByLuid(Vector items, String luid)
    {
        // Linear scan in Vector order; an item whose guid is null never matches, because
        // luid.equals(null) is false.
        SyncItem item = null;
        for (int i = 0; i < items.size(); i++)
        {
            item = (SyncItem)items.get(i);
            if (luid.equals(item.getGuid()))
            {
                return item;
            }
        }
        return null;
    }

    /**
     * Concatenates every non-null field, with no separators, in a fixed order: the scalar slots,
     * then each attendee detail, then each reminder pair. It returns the MD5 hex of the result.
     * For example, uid "12" and summary "3", with everything else null, hash the text "123".
     * Because order counts, details and pairs must be added in the same order each time; both
     * loaders ask for attendees and reminders sorted by "_id ASC".
     */
    private String buildEventText(CalendarEvent ce)
    {
        if (ce == null)
        {
            return null;
        }
        StringBuilder temp = new StringBuilder();
        String tempUid = ce.getUid();
        if (tempUid != null)
        {
            temp.append(tempUid);
        }

        String tempSummary = ce.getSummary();
        if (tempSummary != null)
        {
            temp.append(tempSummary);
        }
        String tempLocation = ce.getLocation();
        if (tempLocation != null)
        {
            temp.append(tempLocation);
        }
        String tempClassType = ce.getClassType();
        if (tempClassType != null)
        {
            temp.append(tempClassType);
        }
        String tempPriority = ce.getPriority();

        if (tempPriority != null)
        {
            temp.append(tempPriority);
        }
        String tempTransparency = ce.getTransparency();
        if (tempTransparency != null)
        {
            temp.append(tempTransparency);
        }

        String tempDtstart = ce.getDtStart();
        if (tempDtstart != null)
        {
            temp.append(tempDtstart);
        }

        String tempDtend = ce.getDtEnd();
        if (tempDtend != null)
        {
            temp.append(tempDtend);
        }

        String tempCreated = ce.getCreated();
        if (tempCreated != null)
        {
            temp.append(tempCreated);
        }
        String tempLastmodify = ce.getLastModified();
        if (tempLastmodify != null)
        {
            temp.append(tempLastmodify);
        }

        String tempSeqence = ce.getSequence();
        if (tempSeqence != null)
        {
            temp.append(tempSeqence);
        }

        String tempUrl = ce.getUrl();
        if (tempUrl != null)
        {
            temp.append(tempUrl);
        }

        // Each detail adds its five attendee fields in the order name, value, kind, format,
        // comment, skipping any that are null.
        ArrayList tempListProperty = ce.getDetails();
        if (tempListProperty != null)
        {
            Iterator it = tempListProperty.iterator();
            while (it.hasNext())
            {
                CalendarProperty property = (CalendarProperty)it.next();
                String name = property.getName();
                String value = property.getValue();
                String type = property.getKind();
                String parameter = property.getFormat();
                String comment = property.getComment();

                if (name != null)
                {
                    temp.append(name);
                }
                if (value != null)
                {
                    temp.append(value);
                }
                if (type != null)
                {
                    temp.append(type);
                }
                if (parameter != null)
                {
                    temp.append(parameter);
                }
                if (comment != null)
                {
                    temp.append(comment);
                }
            }
        }

        // Reminder pairs contribute minutes and then method, so two reminders in swapped order
        // give a different hash.
        ArrayList tempListXproperty = ce.getPairs();
        if (tempListXproperty != null)
        {
            Iterator it = tempListXproperty.iterator();
            while (it.hasNext())
            {
                KeyValue xproperty = (KeyValue)it.next();
                String xName = xproperty.getKey();
                String xValue = xproperty.getValue();
                if (xName != null)
                {
                    temp.append(xName);
                }
                if (xValue != null)
                {
                    temp.append(xValue);
                }
            }
        }

        // This hash becomes the stored revision, the alternateId sent to the server, and the value
        // that prepareLocalChanges compares to detect edits.
        String result = Md5Utils.md5Hex(temp.toString());
        return result;
    }

    /**
     * With both account fields given, looks for a synced calendar whose phone (account type) and
     * address (account name) match exactly; if there is no match, or either argument is null, it
     * falls back to findDefaultCalendarId, which can still return null.
     */
    public static String findCalendarId(String accountType, String accountName)
    {
        String id = null;
        if (accountType == null || accountName == null)
        {
            id = findDefaultCalendarId();
        } else
        {
            if (syncCalendars != null)
            {
                Iterator it = syncCalendars.iterator();

                while (it.hasNext())
                {
                    Contact contact = (Contact)it.next();
                    if ((contact != null) && accountType.equals(contact.getPhone()) && accountName.equals(contact.getAddress()))
                    {
                        id = contact.getName();
                        break;
                    }
                }
            }
            if (id == null)
            {
                id = findDefaultCalendarId();
            }
        }
        return id;
    }

    /**
     * keys are local event ids returned by CalendarDao; items are the matching CalendarSyncEvents,
     * and keys.get(i) is paired with items.get(i), so both lists must be in the same order. For
     * each key the method returns "hash-guid" and sets the item's alternateId to the bare hash; a
     * key whose event cannot be loaded or hashed gives "0" in both places. It returns null when
     * the events query returns no cursor.
     */
    private ArrayList bulkLoadEvents(ArrayList keys, final ArrayList items)
    {
        LogUtils.logInfo(logTag2, "bulkLoadValue calendar");

        StringBuffer sqlwhere = new StringBuffer();
        sqlwhere.append("(");
        // Builds the IN list by joining the keys with commas; for example, ["5","7"] becomes
        // "(5,7)", and an empty key list becomes "()".
        for (int i = 0; i < keys.size(); ++i)
        {
            if (i < keys.size() - 1)
            {
                sqlwhere.append((String)keys.get(i) + ",");
            } else
            {
                sqlwhere.append((String)keys.get(i));
            }
        }

        sqlwhere.append(")");
        LogUtils.logInfo(logTag2, "bulkLoadValue: sqlwher is " + sqlwhere);

        Hashtable<String, CalendarEvent> contentTable = new Hashtable<String, CalendarEvent>();

        String[] querySelect;
        if (sdkVersion < 14)
        {
            querySelect = new String[] { "_id", "calendar_id", "title", "eventLocation", "description", "eventStatus",
                    "dtstart", "dtend", "eventTimezone", "duration", "allDay", "rrule" };
        } else
        {
            querySelect = new String[] { "_id", "calendar_id", "title", "eventLocation", "description", "eventStatus",
                    "dtstart", "dtend", "eventTimezone", "duration", "allDay", "rrule" };
        }
        final Uri EVENTS_URI = getEventsUri();
        // Below SDK 8, getIdColumn gives the table-qualified "Events._id", so the selection reads
        // "Events._id IN (5,7)".
        Cursor cursor = LaBiApp.getInstance().getContentResolver().query(EVENTS_URI, querySelect, getIdColumn() + " IN " + sqlwhere, null, null);
        if (cursor == null)
        {
            return null;
        }

        while (cursor.moveToNext())
        {
            // CalendarEvent's slots carry iCalendar names; the provider columns fill them in the
            // order buildEventText reads them (uid = _id, summary = calendar_id, location = title, ...).
            CalendarEvent ce = new CalendarEvent();
            ce.setUid(cursor.getString(cursor.getColumnIndexOrThrow(sdkVersion < 14 ? "_id" : "_id")));
            ce.setSummary(cursor.getString(cursor.getColumnIndexOrThrow(sdkVersion < 14 ? "calendar_id" : "calendar_id")));
            ce.setLocation(cursor.getString(cursor.getColumnIndexOrThrow(sdkVersion < 14 ? "title" : "title")));
            ce.setPriority(cursor.getString(cursor.getColumnIndexOrThrow(sdkVersion < 14 ? "description" : "description")));
            ce.setClassType(cursor.getString(cursor.getColumnIndexOrThrow(sdkVersion < 14 ? "eventLocation" : "eventLocation")));
            ce.setSequence(cursor.getString(cursor.getColumnIndexOrThrow(sdkVersion < 14 ? "eventStatus" : "eventStatus")));
            ce.setTransparency(cursor.getString(cursor.getColumnIndexOrThrow(sdkVersion < 14 ? "dtstart" : "dtstart")));
            ce.setDtStart(cursor.getString(cursor.getColumnIndexOrThrow(sdkVersion < 14 ? "dtend" : "dtend")));
            ce.setDtEnd(cursor.getString(cursor
                    .getColumnIndexOrThrow(sdkVersion < 14 ? "eventTimezone" : "eventTimezone")));
            ce.setCreated(cursor.getString(cursor.getColumnIndexOrThrow(sdkVersion < 14 ? "duration" : "duration")));
            ce.setLastModified(cursor.getString(cursor.getColumnIndexOrThrow(sdkVersion < 14 ? "allDay" : "allDay")));
            ce.setUrl(cursor.getString(cursor.getColumnIndexOrThrow(sdkVersion < 14 ? "rrule" : "rrule")));
            // Keyed by the _id string, the same form as the keys list, which is what lets the
            // lookup near the end find each event.
            contentTable.put(ce.getUid(), ce);
        }
        cursor.close();

        // cusor = attendees table

        String[] attendeesQuerySelect;
        if (sdkVersion < 14)
        {
            attendeesQuerySelect = new String[] { "_id", "event_id", "attendeeEmail", "attendeeName", "attendeeStatus",
                    "attendeeRelationship", "attendeeType" };
        } else
        {
            attendeesQuerySelect = new String[] { "_id", "event_id", "attendeeEmail", "attendeeName", "attendeeStatus",
                    "attendeeRelationship", "attendeeType" };
        }

        ContentResolver cr = LaBiApp.getInstance().getContentResolver();
        final Uri ATTENDEES_URI = getAttendeesUri();
        Cursor attendeesCursor = cr.query(ATTENDEES_URI, attendeesQuerySelect, (sdkVersion < 14 ? "event_id"
                : "event_id")
                + " IN "
                + sqlwhere, null, "_id ASC");

        if (attendeesCursor != null)
        {
            while (attendeesCursor.moveToNext())
            {
                String cId = attendeesCursor
                        .getString(attendeesCursor
                                .getColumnIndexOrThrow(sdkVersion < 14 ? "event_id" : "event_id"));

                // The attendee query is limited to the same id list, so each event_id it returns
                // belongs to an event loaded above.
                if (cId != null)
                {
                    CalendarEvent e = contentTable.get(cId);
                    e.addDetail(
                            attendeesCursor.getString(attendeesCursor.getColumnIndexOrThrow(sdkVersion < 14 ? "attendeeName"
                                    : "attendeeName")),
                            attendeesCursor.getString(attendeesCursor.getColumnIndexOrThrow(sdkVersion < 14 ? "attendeeEmail"
                                    : "attendeeEmail")),
                            attendeesCursor.getString(attendeesCursor.getColumnIndexOrThrow(sdkVersion < 14 ? "attendeeStatus"
                                    : "attendeeStatus")),
                            attendeesCursor.getString(attendeesCursor.getColumnIndexOrThrow(sdkVersion < 14 ? "attendeeRelationship"
                                    : "attendeeRelationship")),
                            attendeesCursor.getString(attendeesCursor.getColumnIndexOrThrow(sdkVersion < 14 ? "attendeeType"
                                    : "attendeeType")));
                }
            }
            attendeesCursor.close();
        }

        // cursor = reminders table

        String[] remindersQuerySelect;
        if (sdkVersion < 14)
        {
            remindersQuerySelect = new String[] { "_id", "event_id", "minutes", "method" };

        } else
        {
            remindersQuerySelect = new String[] { "_id", "event_id", "minutes", "method" };
        }

        ContentResolver cr1 = LaBiApp.getInstance().getContentResolver();
        final Uri REMINDERS_URI = getRemindersUri();
        Cursor remindersCursor = cr1.query(REMINDERS_URI, remindersQuerySelect, (sdkVersion < 14 ? "event_id"
                : "event_id")
                + " IN "
                + sqlwhere, null, "_id ASC");

        // Reminders are added in _id order, the same order prepareLocalChanges uses, so an event
        // that has not changed hashes the same way in both places.
        if (remindersCursor != null)
        {
            String id;
            while (remindersCursor.moveToNext())
            {
                id = remindersCursor.getString(remindersCursor.getColumnIndexOrThrow(sdkVersion < 14 ? "event_id"
                        : "event_id"));
                if (id != null)
                {
                    CalendarEvent e = contentTable.get(id);
                    e.addPair(remindersCursor.getString(remindersCursor.getColumnIndexOrThrow(sdkVersion < 14 ? "minutes"
                            : "minutes")),
                            remindersCursor.getString(remindersCursor.getColumnIndexOrThrow(sdkVersion < 14 ? "method"
                                    : "method")));
                }
            }
            remindersCursor.close();
        }

        // Walks keys by index so that the result list lines up with keys;
        // primaryStore.replaceRecords and updateRecords take the two lists as pairs.
        ArrayList tempKeys = new ArrayList();
        for (int i = 0; i < keys.size(); ++i)
        {
            CalendarSyncEvent item = (CalendarSyncEvent)items.get(i);
            CalendarEvent ce = contentTable.get((String)keys.get(i));

            if (ce != null)
            {
                String eventTemp = buildEventText(ce);
                if (eventTemp != null)
                {
                    // The stored value is "hash-guid" (for example "9f3c...-g42"), while the item
                    // carries only the hash; onUpdateItemDone and removeLocalRecords write values
                    // in the same "revision-suffix" shape.
                    tempKeys.add(eventTemp + "-" + item.getGuid());
                    item.setAlternateId(eventTemp);

                } else
                {
                    tempKeys.add("0");
                    item.setAlternateId("0");
                }

            } else
            {
                tempKeys.add("0");
                item.setAlternateId("0");

            }
        }

        LogUtils.logInfo(logTag2, "bulkLoadValue: keysize is " + keys.size());
        LogUtils.logInfo(logTag2, "bulkLoadValue: valuesize is " + tempKeys.size());
        return tempKeys;
    }

    /**
     * Rejects any calendar whose name or display name contains "holiday" or "birthday", in any
     * letter case. It also rejects calendars of account type "com.google" whose owner is null or
     * does not end in either listed mail domain. Every other calendar is accepted.
     */
    private boolean shouldSync(String accountType, String accountName, String ownerAccount, String name, String displayName)
    {
        if (null != name && (name.toLowerCase().contains("holiday") || name.toLowerCase().contains("birthday")))
        {
            return false;
        } else if (null != displayName && (displayName.toLowerCase().contains("holiday") || displayName.toLowerCase().contains("birthday")))
        {
            return false;
        }

        if ("com.google".equals(accountType)
                && (ownerAccount == null || !(ownerAccount.endsWith("@gmail.com") || ownerAccount.endsWith("@googlemail.com"))))
        {
            return false;
        }
        return true;
    }

    /**
     * The result always has two elements, {account type, account name}; both stay null when
     * calendarId is null, syncCalendars is null, or no synced calendar has that id.
     */
    public static String[] getCalendarInfo(String calendarId)
    {
        String type = null, name = null;
        String[] temp = new String[2];
        if (calendarId != null)
        {
            if (syncCalendars != null)
            {
                for (Iterator it = syncCalendars.iterator(); it.hasNext();)
                {
                    Contact contact = (Contact)it.next();
                    if ((contact != null) && calendarId.equals(contact.getName()))
                    {
                        type = contact.getPhone();
                        name = contact.getAddress();
                        temp[0] = type;
                        temp[1] = name;
                        break;
                    }
                }
            }
        }
        return temp;
    }

    /**
     * Removes events with an empty start datetime from the caller's list in place.
     * fetchDetailsForGuids calls it before bulkAdd, so the ids returned and the list passed to
     * bulkLoadEvents describe the same events.
     */
    private void removeInvalidEvents(ArrayList items)
    {
        LogUtils.logInfo(logTag2, "deleteInvalidData() start");
        if (items == null || items.size() <= 0)
        {
            return;
        }

        for (Iterator it = items.iterator(); it.hasNext();)
        {
            final CalendarSyncEvent c = (CalendarSyncEvent)it.next();

            if (TextUtils.isEmpty(c.getStartDatetime()))
            {
                it.remove();
                LogUtils.logError(logTag2, "dtstart is null , remove the event");
            }
        }
        LogUtils.logInfo(logTag2, "deleteInvalidData() end");
    }

    @Override
    public SyncUploadList createBatchPacket()
    {
        return new SyncUploadList();
    }

    @Override
    public String getSyncType()
    {
        return LaBiSettings.getCalStatus();
    }

    /**
     * The flag value comes from the SyncEngine contract and is not derived here.
     */
    @Override
    public int getSyncFlags()
    {
        return 1048576;
    }

    @Override
    public int getRecordCount()
    {
        // Counts the tracking rows in tbl_cal, not the provider's events; getLocalRecordCount
        // counts those.
        return primaryStore.count();
    }

    /**
     * Builds an SQL IN list from the calendar ids in syncCalendars order; for example, ids 3 and 7
     * give "(3,7)". It returns null when the list is null or empty, and callers that concatenate
     * the result then produce "in null".
     */
    public String getCalendarIdString()
    {
        StringBuffer idThing = null;
        String calendarIDString = null;

        if ((syncCalendars != null) && (syncCalendars.size() > 0))
        {
            idThing = new StringBuffer();
            idThing.append("(");
            for (int i = 0; i < syncCalendars.size(); i++)
            {
                idThing.append(((Contact)syncCalendars.get(i)).getName());
                if (i < syncCalendars.size() - 1)
                {
                    idThing.append(",");
                }
            }
            idThing.append(")");
            calendarIDString = idThing.toString();
        }

        LogUtils.logInfo(logTag2, "calendarIDString is:" + calendarIDString);

        return calendarIDString;
    }

    /**
     * Tests only for null; loadSyncCalendars creates the list only when it adds a calendar, so a
     * non-null list holds at least one entry.
     */
    public boolean hasNoCalendars()
    {
        if (syncCalendars == null)
        {
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Deletes every event of each synced calendar, acting as a sync adapter. If that pass throws,
     * a fallback deletes the events one by one by id. The method returns true or throws; it never
     * returns false. With syncCalendars null, the first pass does nothing and still counts as
     * success.
     */
    public boolean deleteAllEvents()
    {
        Cursor cursor = null;
        boolean ok = false;
        ContentResolver cr = LaBiApp.getInstance().getContentResolver();
        try
        {
            Contact contact = null;
            if (syncCalendars != null)
            {
                for (int i = 0; i < syncCalendars.size(); i++)
                {
                    // A new builder for each calendar keeps the query parameters of one calendar
                    // out of the next calendar's URI.
                    final Uri.Builder eventsUriBuilder = CalendarService.getEventsUri().buildUpon();
                    contact = (Contact)syncCalendars.get(i);

                    // tag this delete op as sync adapter operation
                    eventsUriBuilder.appendQueryParameter("caller_is_syncadapter", "true");
                    // The account parameters are added only when both the name and the type are
                    // present; otherwise the URI carries only the sync adapter flag.
                    if (!TextUtils.isEmpty(contact.getAddress()) && !TextUtils.isEmpty(contact.getPhone()))
                    {
                        eventsUriBuilder.appendQueryParameter((sdkVersion < 14 ? "_sync_account" : "account_name"),
                                contact.getAddress());
                        eventsUriBuilder.appendQueryParameter(
                                (sdkVersion < 14 ? "_sync_account_type" : "account_type"), contact.getPhone());
                    }
                    Uri uri = eventsUriBuilder.build();

                    // contact.getName() holds the calendar _id, so the selection reads, for
                    // example, "calendar_id = 3".
                    cr.delete(uri,
                            (sdkVersion < 14 ? "calendar_id" : "calendar_id") + " = " + contact.getName(),
                            null);
                }
            }
            ok = true;

        } catch (Exception e)
        {
            e.printStackTrace();
            LogUtils.logError(logTag2, "deleteAllEvent() Exception:" + e.toString());
            LogUtils.logError(logTag2, e.toString());
        }

        // The fallback runs only after the bulk pass threw. If no calendar id string exists, ok
        // stays false and the method throws.
        if (!ok)
        {
            try
            {
                String id = "";
                String calendarIDString = getCalendarIdString();
                if (calendarIDString != null)

                {
                    cursor = cr.query(getEventsUri(), null, (sdkVersion < 14 ? "calendar_id"
                            : "calendar_id")
                            + " in "
                            + calendarIDString, null, null);

                    if (cursor != null)
                    {
                        while (cursor.moveToNext())
                        {
                            // Each row is deleted through its own events/<id> URI, using
                            // getIdColumn to find the id.
                            id = cursor.getString(cursor.getColumnIndexOrThrow(CalendarService.getIdColumn()));
                            cr.delete(Uri.withAppendedPath(CalendarService.getEventsUri(), id), null, null);
                        }
                    }
                    ok = true;
                }
            } catch (Exception e)
            {
                LogUtils.logError(logTag2, "deleteAllEvent() Exception11:" + e.toString());
                e.printStackTrace();
                LogUtils.logError(logTag2, e.toString());
            }
        }

        if (cursor != null)
        {
            cursor.close();
        }

        // A failed delete surfaces as an unchecked throw, which restore catches as a general
        // Exception and turns into a failure status.
        if (ok == true)
        {
            return true;
        } else
        {
            // sneakyThrow lets this checked Exception escape without a throws clause. restore
            // catches it as Exception.
            throw sneakyThrow(new Exception(" delete event fail"));
        }
    }

    @Override
    public void saveLastSyncTime(long time)
    {
        LaBiSettings.setCalendarTime(time);
    }

    /**
     * Downloads full events for the given server ids and inserts them. bulkAdd returns the new
     * local ids, bulkLoadEvents hashes them, and replaceRecords stores "hash-guid" under each id.
     * Each inserted event is then matched by guid to an entry of batchItems, which gets its luid
     * and clistamp and is queued for luid feedback.
     */
    @Override
    public void fetchDetailsForGuids(IdList idList, SyncUploadList uploadList)
    {
        ApiResult result = LabiApi.sendPacket(idList.toXml(), s2cGetAction, new CalendarSyncParser());
        // On an IQ failure the status takes the server's error, and an unchecked exception stops
        // the rest of this batch.
        if (ApiResult.isIqFailure(result))
        {
            getStatus().updateFromResponse(result);
            LogUtils.logError(logTag2, "processAddSvrList() apiResult error:" + result.getErrorCode());
            throw sneakyThrow(new Exception());
        }

        CalendarSyncResult payload = (CalendarSyncResult)result.getPayload();
        final ArrayList items = payload.getItems();
        if (null != items && items.size() > 0)
        {
            SyncItem syncItem;
            CalendarSyncEvent item;
            // Must run before bulkAdd: bulkLoadEvents pairs the i-th returned id with
            // items.get(i), so the list must not change between the two calls.
            removeInvalidEvents(items);
            LogUtils.logInfo(logTag2, "syncCalendarFromSvr() bulkAdd start");
            ArrayList itemList = (ArrayList)calendarHelper.bulkAdd(items);
            LogUtils.logInfo(logTag2, "syncCalendarFromSvr() bulkAdd finish");
            LogUtils.logInfo(logTag2, "syncCalendarFromSvr() bulkLoadValue start");
            ArrayList valueList = bulkLoadEvents(itemList, items);
            LogUtils.logInfo(logTag2, "syncCalendarFromSvr() bulkLoadValue finish");
            LogUtils.logInfo(logTag2, "syncCalendarFromSvr() batchAdd start");
            // itemList holds the local ids as keys and valueList the "hash-guid" strings, index
            // for index.
            primaryStore.replaceRecords(itemList, valueList);

            LogUtils.logInfo(logTag2, "syncCalendarFromSvr() batchAdd finish");

            for (int i = 0; i < items.size(); i++)
            {
                item = (CalendarSyncEvent)items.get(i);
                // findItemByLuid compares this guid with SyncItem.getGuid.
                syncItem = findItemByLuid(batchItems, item.getGuid());
                if (syncItem != null)
                {
                    // The concatenation turns the local id set on the event into the luid text
                    // that feedback reports.
                    syncItem.setLuid("" + item.getLuid());
                    syncItem.setClistamp(item.getAlternateId());
                    syncItem.setDeleteFlag(Boolean.valueOf(true));
                    // Only items with both a luid and a list stamp are queued for feedback.
                    if (!(TextUtils.isEmpty(syncItem.getLuid()) || TextUtils.isEmpty(syncItem.getClistamp())))
                    {
                        if (uploadList == null)
                        {
                            uploadList = new SyncUploadList();
                        }
                        uploadList.addItem(syncItem);
                    }

                    // maxTimestamp keeps the newest timestamp among the matched items of this
                    // batch.
                    long syncTime = syncItem.getTimestamp();
                    if (syncTime > maxTimestamp)
                    {
                        maxTimestamp = syncTime;
                    }
                }
            }
        }
    }

    /**
     * items are strings paired by index with the records in tempItems, which hold the records from
     * the last request page. Each store row is keyed by the record's luid and gets the value
     * "revision-" followed by the string, so tempItems must hold at least items.size() records in
     * the same order.
     */
    @Override
    public void removeLocalRecords(ArrayList items)
    {
        if (items == null)
        {
            return;
        }

        if (tempItems != null)
        {
            ArrayList keys1 = new ArrayList();
            ArrayList values1 = new ArrayList();
            for (int i = 0; i < items.size(); i++)
            {
                keys1.add(((SyncRecord)tempItems.get(i)).getLuid());
                values1.add(((SyncRecord)tempItems.get(i)).getRevision() + "-" + (String)items.get(i));
            }

            primaryStore.replaceRecords(keys1, values1);
        }
    }

    /**
     * Must run before the create*Request methods, because they look events up in eventMap by luid
     * and skip any record they cannot find.
     */
    @Override
    public void prepareItems(Vector items)
    {
        LogUtils.logError(logTag2, "prepareData start");
        eventMap = calendarHelper.buildEventMap(items);
        LogUtils.logError(logTag2, "prepareData end");
    }

    @Override
    public void setSyncSuccess(boolean success)
    {
        LaBiSettings.setCalendarSyncResult(success);
    }

    /**
     * Replaces the synced calendars with the server's copy. It deletes local events first, clears
     * the luid/guid map so no record points at a deleted event, and sets the server timestamp to
     * zero before syncing. A null payload returns 65536 without touching the status. A
     * NestedException returns 16, and any other exception returns 65536.
     */
    public int restore(final SyncEvent e)
    {
        CalendarText calendarKVSyncer = (CalendarText)e.getPayload();

        if (calendarKVSyncer == null)
        {
            return 65536;
        }

        // The payload text becomes the token for the requests that follow.
        this.syncToken = calendarKVSyncer.getText();
        this.setStatusMessage(SyncStatus.SYNC_START);

        try
        {
            // This call throws on failure instead of returning false, so a failed wipe skips the
            // reset and the download.
            deleteAllEvents();
            resetMapStore();
            lastSvrTime = 0; // 置服务器时间戳为0
            fetchSyncInfo();
            syncFromSvr();
            setStatusMessage(SyncStatus.SYNC_SUCCESS);
            return 0;
        } catch (NestedException le)
        {
            le.printStackTrace();
            LogUtils.logError(logTag2, "restore() LaBiException:" + le.toString());
            LogUtils.logError(logTag2, le.toString());
            setStatusMessage(SyncStatus.SYNC_END);
            return 16;
        } catch (Exception ex)
        {
            ex.printStackTrace();
            LogUtils.logError(logTag2, "restore() Exception:" + ex.toString());
            LogUtils.logError(logTag2, ex.toString());
            if (e.canRetry())
            {
                setStatusMessage(SyncStatus.SYNC_FAIL_BUT_WAIT);
            } else
            {
                setStatusMessage(SyncStatus.SYNC_FAIL);
            }
            return 65536;
        }

    }

    /**
     * Follows the same flow as fetchDetailsForGuids, but for events the server changed. Each
     * downloaded item first takes the luid of its batchItems entry, so CalendarDao.bulkUpdate
     * receives the local id of the event to overwrite. Then the store rows are updated with
     * "hash-guid", and the matched entries are queued for feedback.
     */
    @Override
    public void sendUpdatedRecords(IdList idList, SyncUploadList uploadList)
    {
        ApiResult result = LabiApi.sendPacket(idList.toXml(), s2cGetAction, new CalendarSyncParser());
        if (ApiResult.isIqFailure(result))
        {
            getStatus().updateFromResponse(result);
            LogUtils.logError(logTag2, "processSetSvrList() apiResult error:" + result.getErrorCode());
            throw sneakyThrow(new Exception());
        }

        CalendarSyncResult payload = (CalendarSyncResult)result.getPayload();
        final ArrayList items = payload.getItems();
        if (null != items && items.size() > 0)
        {
            SyncItem syncItem;
            CalendarSyncEvent item;
            for (int i = 0; i < items.size(); i++)
            {
                item = (CalendarSyncEvent)items.get(i);
                syncItem = findItemByLuid(batchItems, item.getGuid());

                if (syncItem != null)
                {
                    // An item with no matching batch entry keeps whatever luid the server payload
                    // gave it.
                    item.setLuid(syncItem.getLuid());
                }
            }
            LogUtils.logInfo(logTag2, "syncCalendarFromSvr() bulkUpdate start");
            ArrayList itemList = (ArrayList)calendarHelper.bulkUpdate(items);
            LogUtils.logInfo(logTag2, "syncCalendarFromSvr() bulkUpdate finish");
            LogUtils.logInfo(logTag2, "syncCalendarFromSvr() bulkLoadValue start");
            ArrayList valueList = bulkLoadEvents(itemList, items);
            LogUtils.logInfo(logTag2, "syncCalendarFromSvr() bulkLoadValue finish");
            LogUtils.logInfo(logTag2, "syncCalendarFromSvr() batchUpdate start");
            // updateRecords changes existing tracking rows, where the add path replaces them.
            primaryStore.updateRecords(itemList, valueList);
            LogUtils.logInfo(logTag2, "syncCalendarFromSvr() batchUpdate finish");
            // A second pass is needed because alternateId exists only after bulkLoadEvents has
            // hashed the updated events.
            for (int i = 0; i < items.size(); i++)
            {
                item = (CalendarSyncEvent)items.get(i);
                syncItem = findItemByLuid(batchItems, item.getGuid());
                if (syncItem != null)
                {
                    syncItem.setClistamp(item.getAlternateId());
                    syncItem.setDeleteFlag(Boolean.valueOf(true));

                    if (!(TextUtils.isEmpty(syncItem.getLuid()) || TextUtils.isEmpty(syncItem.getClistamp())))
                    {
                        if (uploadList == null)
                        {
                            uploadList = new SyncUploadList();
                        }
                        uploadList.addItem(syncItem);
                    }
                    long syncTime = syncItem.getTimestamp();
                    if (syncTime > maxTimestamp)
                    {
                        maxTimestamp = syncTime;
                    }
                }
            }
        }

    }

    /**
     * Removes the tbl_cal rows for the given keys.
     */
    @Override
    public void clearLocalFlags(ArrayList items)
    {
        primaryStore.deleteRecords(items);
    }

    @Override
    public boolean hasLocalRecord(long id)
    {
        // The numeric id is converted to its decimal string, the form CalendarDao and the store
        // use for luids.
        return calendarHelper.containsId(String.valueOf(id));
    }

    public void fetchCalendarCount(String action)
    {
        LogUtils.logInfo(logTag2, "getCalendarCount() start");
        // Hands the action to a CalendarCountTask and calls its start method.
        new CalendarCountTask(this, action).start();
    }

    @Override
    public void purgeLocalRecords(ArrayList items) throws IOException
    {
        // IOException from CalendarDao passes straight to the caller.
        calendarHelper.purgeEvents(items);
    }

    @Override
    public void onStatusChanged()
    {
        ServiceMessenger.sendToService(PushEventNames.calendarNotify);
    }

    @Override
    public boolean hasLocalStore()
    {
        return true;
    }

    @Override
    public boolean isSyncEnabled()
    {
        // This engine reports itself as not enabled by returning false unconditionally.
        return false;
    }

    /**
     * Counts event rows in the synced calendars. Unlike getLocalCalendarCount, it checks the id
     * string first, so it returns 0 when no calendar is synced and when the query returns no
     * cursor.
     */
    @Override
    public int getLocalRecordCount()
    {
        int count = 0;
        String calendarIDString = getCalendarIdString();

        if (!TextUtils.isEmpty(calendarIDString))
        {
            ContentResolver cr = LaBiApp.getInstance().getContentResolver();
            Cursor cursor = cr.query(getEventsUri(), new String[] { sdkVersion < 14 ? "_id" : "_id" },
                    (sdkVersion < 14 ? "calendar_id" : "calendar_id") + " in "
                            + calendarIDString.toString(), null, null);
            if (cursor != null)
            {
                count = cursor.getCount();
                cursor.close();
                return count;
            }
        }
        return count;
    }

    @Override
    public String getUserId()
    {
        return serviceType;
    }

    @Override
    public long getLocalTimeStamp()
    {
        return LaBiSettings.getTmCal();
    }

    @Override
    public long getSvrTimeStamp()
    {
        return LaBiSettings.getCallLastSvr();
    }

    /**
     * Works out which local events are new, changed or deleted since the last sync. It loads the
     * events of the synced calendars with their attendees and reminders, hashes each event, sorts
     * the events by numeric id, and merges them against the primaryStore records, which are
     * treated as sorted by numeric luid. If the event query returns no cursor, the three lists
     * stay empty.
     */
    @Override
    public void prepareLocalChanges()
    {
        LogUtils.logInfo(logTag2, "Calendar filte() start");
        String calendarIDString = getCalendarIdString();

        SyncRecord syncRecord = null;

        // The lists are cleared rather than recreated when they already exist, so the
        // create*Request methods always page through this run's results.
        if (newItems == null)
        {
            newItems = new Vector();
        } else
        {
            newItems.clear();
        }
        if (updateItems == null)
        {
            updateItems = new Vector();
        } else
        {
            updateItems.clear();
        }
        if (deleteItems == null)
        {
            deleteItems = new Vector();
        } else
        {
            deleteItems.clear();
        }
        ContentResolver cr = LaBiApp.getInstance().getContentResolver();
        // A probe query with no projection and no selection, used only to find out whether the
        // provider has a "deleted" column.
        Cursor cursor = cr.query(getEventsUri(), null, null, null, null);
        boolean enableflag = false;
        if (cursor != null)
        {
            int deleteIndex = cursor.getColumnIndex("deleted");
            LogUtils.logInfo(logTag2, "deleted index is  " + deleteIndex);
            if (deleteIndex != -1)
            {
                enableflag = true;
            }
            cursor.close();
        }

        Cursor eventCursor = null;
        // When the deleted column exists, rows marked deleted are left out, so their events show
        // up below as deletions.
        if (enableflag)
        {
            if (sdkVersion < 14)
            {
                String[] querySelect = new String[] { "_id", "calendar_id", "title", "eventLocation",
                        "description", "eventStatus", "dtstart", "dtend", "eventTimezone", "duration",
                        "allDay", "rrule", "lastDate", "exrule", "exdate", "rdate" };
                eventCursor = cr.query(getEventsUri(), querySelect, "calendar_id in "
                        + calendarIDString + " and deleted=0 ", null, "_id ASC");
            } else
            {
                String[] querySelect = new String[] { "_id", "calendar_id", "title", "eventLocation",
                        "description", "eventStatus", "dtstart", "dtend", "eventTimezone", "duration",
                        "allDay", "rrule", "lastDate", "exrule", "exdate", "rdate" };
                eventCursor = cr.query(getEventsUri(), querySelect,
                        "calendar_id in " + calendarIDString + " and deleted=0", null, "_id ASC");
            }
        } else
        {
            if (sdkVersion < 14)
            {
                String[] querySelect = new String[] { "_id", "calendar_id", "title", "eventLocation",
                        "description", "eventStatus", "dtstart", "dtend", "eventTimezone", "duration",
                        "allDay", "rrule", "lastDate", "exrule", "exdate", "rdate" };
                eventCursor = cr.query(getEventsUri(), querySelect, "calendar_id in " + calendarIDString,
                        null, "_id ASC");
            } else
            {
                String[] querySelect = new String[] { "_id", "calendar_id", "title", "eventLocation",
                        "description", "eventStatus", "dtstart", "dtend", "eventTimezone", "duration",
                        "allDay", "rrule", "lastDate", "rdate", "exdate", "exdate" };
                eventCursor = cr.query(getEventsUri(), querySelect, "calendar_id in " + calendarIDString,
                        null, "_id ASC");
            }
        }

        if (eventCursor != null)
        {
            Hashtable<String, CalendarEvent> contentTable = new Hashtable<String, CalendarEvent>();

            //cursor = calendar table
            int id = eventCursor.getColumnIndexOrThrow(sdkVersion < 14 ? "_id" : "_id");
            int calendar_id = eventCursor.getColumnIndexOrThrow(sdkVersion < 14 ? "calendar_id"
                    : "calendar_id");
            int title = eventCursor.getColumnIndexOrThrow(sdkVersion < 14 ? "title" : "title");
            int description = eventCursor.getColumnIndexOrThrow(sdkVersion < 14 ? "description"
                    : "description");
            int eventLocation = eventCursor.getColumnIndexOrThrow(sdkVersion < 14 ? "eventLocation"
                    : "eventLocation");
            int eventStatus = eventCursor.getColumnIndexOrThrow(sdkVersion < 14 ? "eventStatus"
                    : "eventStatus");
            int dtstart = eventCursor.getColumnIndexOrThrow(sdkVersion < 14 ? "dtstart" : "dtstart");
            int dtend = eventCursor.getColumnIndexOrThrow(sdkVersion < 14 ? "dtend" : "dtend");
            int eventTimeZone = eventCursor.getColumnIndexOrThrow(sdkVersion < 14 ? "eventTimeZone"
                    : "eventTimezone");
            int duration = eventCursor.getColumnIndexOrThrow(sdkVersion < 14 ? "duration" : "duration");
            int allDay = eventCursor.getColumnIndexOrThrow(sdkVersion < 14 ? "allDay" : "allDay");
            int rrule = eventCursor.getColumnIndexOrThrow(sdkVersion < 14 ? "rrule" : "rrule");
            int lastDate = eventCursor.getColumnIndexOrThrow(sdkVersion < 14 ? "lastDate" : "lastDate");
            int exrule = eventCursor.getColumnIndexOrThrow(sdkVersion < 14 ? "exrule" : "exrule");
            int rdate = eventCursor.getColumnIndexOrThrow(sdkVersion < 14 ? "rdate" : "rdate");
            int exdate = eventCursor.getColumnIndexOrThrow(sdkVersion < 14 ? "exdate" : "exdate");

            // after the loop this holds the id of the last event row read
            String tempId = null;
            // Reads each column by the indexes found once above, and fills the same CalendarEvent
            // slots as bulkLoadEvents. The extra recurrence fields go into slots that
            // buildEventText does not read, so they do not change the hash.
            while (eventCursor.moveToNext())
            {
                tempId = eventCursor.getString(id);
                String tempCalendarId = eventCursor.getString(calendar_id);
                String tempTitle = eventCursor.getString(title);
                String tempDescription = eventCursor.getString(description);
                String tempEventLocation = eventCursor.getString(eventLocation);
                String tempEventStatus = eventCursor.getString(eventStatus);
                String tempDtstart = eventCursor.getString(dtstart);
                String tempDtend = eventCursor.getString(dtend);
                String tempEventTimeZone = eventCursor.getString(eventTimeZone);
                String tempDuration = eventCursor.getString(duration);
                String tempAllDay = eventCursor.getString(allDay);
                String tempRrule = eventCursor.getString(rrule);
                String tempLastDate = eventCursor.getString(lastDate);
                String tempRDate = eventCursor.getString(rdate);
                String tempExRule = eventCursor.getString(exrule);
                String tempExdate = eventCursor.getString(exdate);

                CalendarEvent ce = new CalendarEvent();
                ce.setUid(tempId);
                ce.setSummary(tempCalendarId);
                ce.setLocation(tempTitle);
                ce.setPriority(tempDescription);
                ce.setClassType(tempEventLocation);
                ce.setSequence(tempEventStatus);
                ce.setTransparency(tempDtstart);
                ce.setDtStart(tempDtend);
                ce.setDtEnd(tempEventTimeZone);
                ce.setCreated(tempDuration);
                ce.setLastModified(tempAllDay);
                ce.setUrl(tempRrule);
                ce.setComment(tempLastDate);
                ce.setContentType(tempExRule);
                ce.setRecurrenceId(tempExdate);
                ce.setStamp(tempRDate);

                contentTable.put(tempId, ce);
            }

            if (eventCursor != null)
            {
                eventCursor.close();
            }

            String[] attendeesQuerySelect;
            if (sdkVersion < 14)
            {
                attendeesQuerySelect = new String[] { "_id", "event_id", "attendeeEmail", "attendeeName",
                        "attendeeStatus", "attendeeRelationship", "attendeeType" };
            } else
            {
                attendeesQuerySelect = new String[] { "_id", "event_id", "attendeeEmail", "attendeeName",
                        "attendeeStatus", "attendeeRelationship", "attendeeType" };
            }

            //attendeesCursor = attendees table
            Cursor attendeesCursor = cr.query(getAttendeesUri(), attendeesQuerySelect, null, null,
                    "_id ASC");
            // Attendees are read for all events without a filter; rows whose event_id is not in
            // contentTable, such as events of unsynced calendars, are skipped.
            while (attendeesCursor != null && attendeesCursor.moveToNext())
            {
                String tempEventId = attendeesCursor.getString(attendeesCursor
                        .getColumnIndexOrThrow(sdkVersion < 14 ? "event_id" : "event_id"));

                CalendarEvent e = contentTable.get(tempEventId);
                if (e != null)
                {
                    String tempName = attendeesCursor.getString(attendeesCursor
                            .getColumnIndexOrThrow(sdkVersion < 14 ? "attendeeName" : "attendeeName"));
                    String tempEmail = attendeesCursor.getString(attendeesCursor
                            .getColumnIndexOrThrow(sdkVersion < 14 ? "attendeeEmail" : "attendeeEmail"));
                    String tempRelationShip = attendeesCursor
                            .getString(attendeesCursor
                                    .getColumnIndexOrThrow(sdkVersion < 14 ? "attendeeRelationship"
                                            : "attendeeRelationship"));
                    String tempStatus = attendeesCursor.getString(attendeesCursor
                            .getColumnIndexOrThrow(sdkVersion < 14 ? "attendeeStatus" : "attendeeStatus"));
                    String tempType = attendeesCursor.getString(attendeesCursor
                            .getColumnIndexOrThrow(sdkVersion < 14 ? "attendeeType" : "attendeeType"));

                    e.addDetail(tempName, tempEmail, tempStatus,
                            tempRelationShip, tempType);
                }
            }

            if (attendeesCursor != null)
            {
                attendeesCursor.close();
            }

            String[] remindersQuerySelect;
            if (sdkVersion < 14)
            {
                remindersQuerySelect = new String[] { "_id", "event_id", "minutes", "method" };

            } else
            {
                remindersQuerySelect = new String[] { "_id", "event_id", "minutes", "method" };
            }

            //remindersCursor = reminders table
            Cursor remindersCursor = cr.query(getRemindersUri(), remindersQuerySelect, null, null,
                    "_id ASC");
            // Reminders are filtered the same way, and the "_id ASC" order keeps the order of
            // pairs, and so the hash, stable between runs.
            while (remindersCursor != null && remindersCursor.moveToNext())
            {
                String tempEventId = remindersCursor.getString(remindersCursor
                        .getColumnIndexOrThrow(sdkVersion < 14 ? "event_id" : "event_id"));
                CalendarEvent e = contentTable.get(tempEventId);
                if (e != null)
                {
                    String tempMinutes = remindersCursor.getString(remindersCursor
                            .getColumnIndexOrThrow(sdkVersion < 14 ? "minutes" : "minutes"));
                    String tempMethod = remindersCursor.getString(remindersCursor
                            .getColumnIndexOrThrow(sdkVersion < 14 ? "method" : "method"));
                    e.addPair(tempMinutes, tempMethod);
                }
            }

            if (remindersCursor != null)
            {
                remindersCursor.close();
            }

            // sort the events by numeric id, ascending
            Enumeration<CalendarEvent> contentEvents = contentTable.elements();
            // Insertion sort by parsed integer id, scanning from the tail for the last element not
            // greater than the new one. Example: elements arriving as 9, 3, 5 give [9], then [3,9]
            // (3 goes to the front after the scan passes index 0), then [3,5,9]. A non-numeric uid
            // makes Integer.parseInt throw.
            CalendarEvent tempEvent = null;
            ArrayList<CalendarEvent> contentList = new ArrayList<CalendarEvent>();
            while (contentEvents.hasMoreElements())
            {
                tempEvent = contentEvents.nextElement();
                String eventId = tempEvent.getUid();
                if (eventId != null)
                {
                    if (contentList.size() > 0)
                    {
                        int i = contentList.size() - 1;
                        while (i >= 0)
                        {
                            String ChartId = contentList.get(i).getUid();
                            if (ChartId != null && Integer.parseInt(eventId) >= Integer.parseInt(ChartId))
                            {
                                contentList.add(i + 1, tempEvent);
                                break;
                            }
                            --i;
                        }
                        if (i < 0)
                        {
                            contentList.add(0, tempEvent);
                        }
                    } else
                    {
                        contentList.add(tempEvent);
                    }
                }
            }

            // The merge below treats these records as sorted by numeric luid in ascending order;
            // each record is consumed once, as a match, a deletion or a leftover deletion.
            Cursor trackCursor = primaryStore.queryRevisions();
            int tempLuid = trackCursor.getColumnIndexOrThrow("_luid");
            int tempGuid = trackCursor.getColumnIndexOrThrow("_guid");
            int revision = trackCursor.getColumnIndexOrThrow("_revision");

            String tempHashCode = "";

            // On an empty store, isAfterLast is true at once, so the main loop stops at the first
            // event and the tail loop queues every event as new.
            trackCursor.moveToFirst();

            int i = 0;

            // merge the sorted events against the stored records to find new, changed and deleted events
            while (i < contentList.size())
            {
                // flag goes false when the records run out before the current event is settled;
                // the main loop then stops with i still on that event, and the tail loop handles
                // it.
                Boolean flag = false;

                tempEvent = contentList.get(i);
                String eventId = tempEvent.getUid();

                while (!trackCursor.isAfterLast())
                {
                    flag = true;

                    String LuidStr = trackCursor.getString(tempLuid);
                    String GuidStr = trackCursor.getString(tempGuid);
                    String HashCodeStr = trackCursor.getString(revision);

                    // Same id: the event is queued as an update only if its new hash differs from
                    // the stored revision, or no revision was stored. Either way, the record is
                    // consumed.
                    if (eventId.equals(LuidStr))
                    {
                        LogUtils.logInfo(logTag2, "eventid equals LUID");
                        tempHashCode = buildEventText(tempEvent);
                        if (HashCodeStr == null || !HashCodeStr.equals(tempHashCode))
                        {
                            LogUtils.logInfo(logTag2, " a update calendar event");
                            syncRecord = new SyncRecord();
                            syncRecord.setLuid(LuidStr);
                            syncRecord.setGuid(GuidStr);
                            syncRecord.setRevision(tempHashCode);
                            updateItems.add(syncRecord);
                        }
                        trackCursor.moveToNext();
                        break;
                    } else if (Integer.parseInt(eventId) >= Integer.parseInt(LuidStr))
                    {

                        // A record whose luid is below the current event id has no event left, so
                        // it becomes a deletion. tempId holds the largest event id read, which
                        // exceeds that luid here, and the scan continues with the next record
                        // against the same event.
                        if (Integer.parseInt(tempId) > Integer.parseInt(LuidStr))
                        {
                            LogUtils.logInfo(logTag2, "a delete calendar event, luid = " + LuidStr
                                    + " guid = " + GuidStr);
                            syncRecord = new SyncRecord();
                            syncRecord.setLuid(LuidStr);
                            syncRecord.setGuid(GuidStr);
                            syncRecord.setRevision(HashCodeStr);
                            deleteItems.add(syncRecord);
                            trackCursor.moveToNext();
                            flag = false;
                        }
                        continue;
                    } else
                    {
                        // The event id is below the next record's luid, so no record exists for
                        // this event; it is queued as new, and the record waits for a later event.
                        LogUtils.logInfo(logTag2, "eventid less than LUID");
                    }

                    // Worked trace: events [2,5,8], records [2,4,9]. Event 2 matches record 2. At
                    // event 5, record 4 is deleted and then 5 is queued as new against record 9.
                    // Event 8 is new. Record 9 is left over and deleted. Result: new [5,8], delete
                    // [4,9].
                    LogUtils.logInfo(logTag2, "a new calendar event");
                    tempHashCode = buildEventText(tempEvent);
                    syncRecord = new SyncRecord();
                    syncRecord.setLuid(eventId);
                    syncRecord.setRevision(tempHashCode);
                    newItems.add(syncRecord);
                    break;
                }
                // Without this break, i would move past an event that no record was compared
                // against, and that event would never be queued.
                if (flag == false)
                {
                    break;
                }
                i++;
            }

            // Records left at this point have luids above every event id, so all of them are
            // deletions.
            if (trackCursor.isAfterLast() == false)
            {
                while (!trackCursor.isAfterLast())
                {
                    String LuidStr = trackCursor.getString(tempLuid);
                    String dataStr = trackCursor.getString(revision);
                    String GuidStr = trackCursor.getString(tempGuid);

                    LogUtils.logInfo(logTag2, "a delete calendar event");
                    syncRecord = new SyncRecord();
                    syncRecord.setLuid(LuidStr);
                    syncRecord.setRevision(dataStr);
                    syncRecord.setGuid(GuidStr);
                    deleteItems.add(syncRecord);

                    trackCursor.moveToNext();
                }
                if (trackCursor != null)
                {
                    trackCursor.close();
                }
            } else
            {
                // Once the records are exhausted, events from index i onward have no record and
                // are queued as new; if i already reached the end, only the cursor is closed.
                if (i >= contentList.size())
                {
                    if (trackCursor != null)
                    {
                        trackCursor.close();
                    }
                } else
                {
                    if (trackCursor != null)
                    {
                        trackCursor.close();
                    }

                    for (; i < contentList.size(); i++)
                    {
                        tempEvent = contentList.get(i);
                        String eventId = tempEvent.getUid();

                        LogUtils.logInfo(logTag2, "a new calendar event:" + eventId);
                        tempHashCode = buildEventText(tempEvent);
                        syncRecord = new SyncRecord();
                        syncRecord.setLuid(eventId);
                        syncRecord.setRevision(tempHashCode);
                        newItems.add(syncRecord);
                    }
                }
            }
            LogUtils.logInfo(logTag2, "calendar filte() end");
        } else
        {
            LogUtils.logError(logTag2, "filteLocalDataChange eventcursor==null");

        }
    }

    //implements SyncEngine

    @Override
    public String getSyncUrl()
    {
        return s2cSyncAction;
    }

    @Override
    public String getNewItemApi()
    {
        return addAction;
    }

    @Override
    public String getUpdateItemApi()
    {
        return setAction;
    }

    @Override
    public String getDeleteItemApi()
    {
        return delAction;
    }

    @Override
    public String getLuidFeedbackApi()
    {
        return s2cSetAction;
    }

    /**
     * 80 items per request on Wi-Fi and 40 otherwise; the download page size below uses the same
     * rule.
     */
    @Override
    public int getUploadPageSize()
    {
        return DeviceInfo.isWifiConnected() ? 80 : 40;
    }

    @Override
    public int getDownloadPageSize()
    {
        return DeviceInfo.isWifiConnected() ? 80 : 40;
    }

    @Override
    public ChangeBundle createNewItemRequest()
    {
        // Builds the next page of new events. newItemIndex keeps its value between calls, so each
        // call continues where the last one stopped, and records without an entry in eventMap are
        // skipped but still advance the index. tempItems receives exactly the records put in the
        // page, in page order, for the completion callbacks. It returns null when the page is
        // empty.
        CalendarSyncEvent c;
        SyncRecord cRecord;
        String luidstr;
        String localstr;
        if (tempItems != null)
        {
            tempItems.clear();
        } else
        {
            tempItems = new Vector();
        }
        final CalendarItemList itemList = new CalendarItemList();

        while (newItemIndex < newItems.size())
        {
            cRecord = (SyncRecord)newItems.get(newItemIndex);
            newItemIndex++;
            progressCount++;
            luidstr = cRecord.getLuid();
            localstr = cRecord.getRevision();
            // The luid is the local event id; eventMap from prepareItems supplies the event
            // payload to upload.
            c = (CalendarSyncEvent)eventMap.get(luidstr);
            if (c == null)
            {
                LogUtils.logError(logTag2, "getAddToSvrPacket() c==null," + luidstr);
                continue;
            } else
            {
                tempItems.add(cRecord);
                c.setAlternateId(localstr);
                itemList.addItem(c);
                // The page ends when the running index reaches a multiple of pageSize or the end
                // of the list. With pageSize 40, the first call takes indexes 0 to 39 and the
                // second call starts at 40.
                if (newItemIndex % pageSize == 0 || newItemIndex == newItems.size())
                {
                    break;
                }
            }
        }
        if (itemList.getItems().size() > 0)
        {
            return itemList;
        } else
        {
            return null;
        }
    }

    @Override
    public ChangeBundle createUpdateItemRequest()
    {
        if (tempItems != null)
        {
            tempItems.clear();
        } else
        {
            tempItems = new Vector();
        }

        final CalendarItemList itemList = new CalendarItemList();
        CalendarSyncEvent c;
        SyncRecord cRecord;
        String luidstr;
        String localstr;
        String guidstr;
        // Same paging as createNewItemRequest, driven by updateItemIndex; the server guid from the
        // tracking record is also copied onto the event.
        while (updateItemIndex < updateItems.size())
        {
            cRecord = (SyncRecord)updateItems.get(updateItemIndex);
            updateItemIndex++;
            progressCount++;
            luidstr = cRecord.getLuid();
            localstr = cRecord.getRevision();
            guidstr = cRecord.getGuid();
            c = (CalendarSyncEvent)eventMap.get(luidstr);
            if (c == null)
            {
                LogUtils.logError(logTag2, "getUpdateToSvrPacket() c==null," + luidstr);
                continue;
            } else
            {
                tempItems.add(cRecord);
                c.setGuid(guidstr);
                // The alternateId sent is the new hash that prepareLocalChanges found for the
                // event.
                c.setAlternateId(localstr);
                itemList.addItem(c);
                if (updateItemIndex % pageSize == 0 || updateItemIndex == updateItems.size())
                {
                    break;
                }
            }

        }
        if (itemList.getItems().size() > 0)
        {
            return itemList;
        } else
        {
            return null;
        }
    }

    @Override
    public ChangeBundle createDeleteItemRequest()
    {
        if (tempItems != null)
        {
            tempItems.clear();
        } else
        {
            tempItems = new Vector();
        }

        final ItemStampList itemList = new ItemStampList();
        String localstr;
        String guidstr;
        String luidstr;
        SyncRecord cRecord;
        SyncItem item;
        // Deletions need no event payload: each record whose luid, guid and revision are all
        // present becomes a SyncItem. Records missing any of them are skipped, stay out of
        // tempItems and so keep their store rows.
        while (deleteItemIndex < deleteItems.size())
        {
            cRecord = (SyncRecord)deleteItems.get(deleteItemIndex);
            deleteItemIndex++;
            progressCount++;
            if (TextUtils.isEmpty(cRecord.getLuid()) || TextUtils.isEmpty(cRecord.getGuid())
                    || TextUtils.isEmpty(cRecord.getRevision()))
            {
                //Don't do anything
            } else
            {
                item = new SyncItem();
                luidstr = cRecord.getLuid();
                guidstr = cRecord.getGuid();
                localstr = cRecord.getRevision();
                item.setLuid(luidstr);
                item.setGuid(guidstr);
                item.setClistamp(localstr);
                itemList.addItem(item);
                tempItems.add(cRecord);
            }

            // The page check sits outside the else, so skipped records also count toward the page
            // boundary.
            if (deleteItemIndex % pageSize == 0 || deleteItemIndex == deleteItems.size())
            {
                break;
            }
        }

        if (itemList.getItems().size() > 0)
        {
            return itemList;
        } else
        {
            return null;
        }
    }

    @Override
    public void onUpdateItemDone()
    {
        // After the server accepts an update page, each sent record's store row becomes
        // "revision-guid", the same shape bulkLoadEvents writes.
        if (tempItems != null)
        {
            ArrayList keys1 = new ArrayList();
            ArrayList values1 = new ArrayList();

            for (SyncRecord sRecord : (Vector<SyncRecord>)tempItems)
            {
                keys1.add(sRecord.getLuid());
                values1.add(sRecord.getRevision() + "-" + sRecord.getGuid());
            }

            primaryStore.updateRecords(keys1, values1);
        }

    }

    @Override
    public void onDeleteItemDone()
    {
        // After the server accepts a delete page, the tracking rows of the sent records are
        // removed by luid.
        if (tempItems != null)
        {
            ArrayList keys1 = new ArrayList();

            for (SyncRecord sRecord : (Vector<SyncRecord>)tempItems)
            {
                keys1.add(sRecord.getLuid());
            }

            primaryStore.deleteRecords(keys1);
        }

    }

    @Override
    public void onSvrTimeUpdated()
    {
        // Persists the server time reached by this sync; getSvrTimeStamp reads the same setting
        // back.
        LaBiSettings.setCallLastSvr(lastSvrTime);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to a type variable is erased, so the checked exception is thrown unchanged and
        // no ClassCastException occurs. Callers write "throw sneakyThrow(...)" so the compiler
        // sees that the statement ends there; the method never returns normally.
        throw (T) thrown;
    }

}
