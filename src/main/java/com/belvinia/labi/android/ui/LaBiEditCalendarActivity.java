package com.belvinia.labi.android.ui;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.sync.calendar.CalendarService;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Creates a calendar entry on the phone: a title and a start time, lasting one hour, saved into
 * the first calendar of the phone. The next calendar backup uploads it like any other event.
 */
public class LaBiEditCalendarActivity extends LabiActivity {

    private EditText titleEdit;
    private DatePicker datePicker;
    private TimePicker timePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.calendar);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        titleEdit = new EditText(this);
        titleEdit.setHint(R.string.calendar_event_title_hint);
        layout.addView(titleEdit);
        datePicker = new DatePicker(this);
        layout.addView(datePicker);
        timePicker = new TimePicker(this);
        layout.addView(timePicker);
        Button saveButton = new Button(this);
        saveButton.setText(R.string.save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                saveEvent();
            }
        });
        layout.addView(saveButton);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(layout);
        setContentView(scrollView);
    }

    /**
     * An empty title saves nothing. Without any calendar on the phone the no-calendar message is
     * shown and the screen stays open.
     */
    private void saveEvent() {
        String title = titleEdit.getText().toString();
        if (TextUtils.isEmpty(title)) {
            return;
        }
        long calendarId = -1;
        Cursor cursor = getContentResolver().query(CalendarService.getCalendarsUri(),
                new String[] { CalendarContract.Calendars._ID }, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                calendarId = cursor.getLong(0);
            }
            cursor.close();
        }
        if (calendarId == -1) {
            Toast.makeText(this, R.string.no_available_calendar, Toast.LENGTH_LONG).show();
            return;
        }

        Calendar start = Calendar.getInstance();
        start.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getHour(), timePicker.getMinute(), 0);
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DTSTART, start.getTimeInMillis());
        values.put(CalendarContract.Events.DTEND, start.getTimeInMillis() + 3600000L);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        getContentResolver().insert(CalendarService.getEventsUri(), values);
        finish();
    }
}
