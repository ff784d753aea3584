package com.belvinia.labi.android.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.sync.calendar.CalendarService;

import java.util.ArrayList;

/**
 * Searches the phone's calendar events by title. Each edit of the search box lists the matching
 * events as "start date  title"; an empty box lists nothing.
 */
public class CalendarSearchActivity extends LabiActivity {

    private ArrayList results = new ArrayList();
    private ArrayAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.calendar_manage);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText searchEdit = new EditText(this);
        searchEdit.setHint(R.string.search_hint2);
        layout.addView(searchEdit);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, results);
        listView.setAdapter(adapter);
        layout.addView(listView);
        setContentView(layout);

        searchEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                search(s.toString());
            }
        });
    }

    private void search(String keyword) {
        results.clear();
        if (!TextUtils.isEmpty(keyword)) {
            Cursor cursor = getContentResolver().query(CalendarService.getEventsUri(),
                    new String[] { CalendarContract.Events.TITLE, CalendarContract.Events.DTSTART },
                    CalendarContract.Events.TITLE + " LIKE ? AND " + CalendarContract.Events.DELETED + " = 0",
                    new String[] { "%" + keyword + "%" }, CalendarContract.Events.DTSTART);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    results.add(DateFormat.format("yyyy-MM-dd kk:mm", cursor.getLong(1)) + "  " + cursor.getString(0));
                }
                cursor.close();
            }
        }
        adapter.notifyDataSetChanged();
    }
}
