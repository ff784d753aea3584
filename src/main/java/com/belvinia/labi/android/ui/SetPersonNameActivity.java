/*
 * Collects a name and a birthday for the user's own profile. onCreate builds the action bar and
 * layout, wires the confirm button and the birthday field to onClick, and schedules two delayed
 * tasks on one Timer. The confirm button passes both values as intent extras to
 * SetPersonInfoActivity and closes this screen. The action-bar save item instead builds a
 * PersonInfo, with the birthday converted to seconds, shows a progress dialog and runs
 * SavePersonNameTask. dismissProgressDialog, formatTwoDigits and the cardRequest and birthdayEdit
 * fields are not private, so other classes in this package can reach them.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.R;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.belvinia.labi.android.ui.widget.LaBiProgressDialog;
import com.belvinia.labi.android.push.card.PersonInfo;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.sync.contact.StructuredName;
import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.analytics.Analytics;

import java.util.Calendar;
import java.util.Timer;

public class SetPersonNameActivity extends SherlockActivity implements View.OnClickListener {

    public static String TAG = SetPersonNameActivity.class.getSimpleName();

    private EditText nameEdit;
    PersonInfo cardRequest;
    EditText birthdayEdit;
    private LaBiProgressDialog progressDialog;
    private Timer timer;

    private DatePickerDialog.OnDateSetListener dateSetListener = new DateSetListener(this);

    /**
     * Pads a date part to two digits for date text: 7 becomes "07", while 12 stays "12".
     */
    final String formatTwoDigits(int value) {
        if (value >= 10)
            return String.valueOf(value);
        return "0" + String.valueOf(value);
    }

    /**
     * Any failure while building or showing the dialog is printed and swallowed, so saving still
     * goes ahead without a visible dialog.
     */
    private void showProgressDialog() {
        try {
            progressDialog = new PersonNameProgressDialog(this, this);
            progressDialog.setTitle(getString(R.string.pim_set_title));
            progressDialog.setMessage(getString(R.string.card_saving));
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Can be called more than once: the field is set to null after dismissing, even when dismiss
     * threw, so later calls do nothing.
     */
    final void dismissProgressDialog() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressDialog = null;
        }
    }

    /**
     * Seeds the picker from the birthday text, read as year-month-day split on "-". For example,
     * "1990-05-17" opens at year 1990, month index 4 and day 17, because DatePickerDialog counts
     * months from 0. Empty text, fewer than three parts or non-digits throw, and the picker then
     * opens at today's date. If birthdayEdit is null, all three values stay 0.
     */
    public void showBirthdayPicker() {
        int year = 0;
        int month = 0;
        int day = 0;
        if (this.birthdayEdit != null) {
            try {
                String date = this.birthdayEdit.getText().toString();
                String dates[] = date.split("-");
                year = Integer.parseInt(dates[0]);
                month = Integer.parseInt(dates[1]) - 1;
                day = Integer.parseInt(dates[2]);
            } catch (Exception e) {
                Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
            }
        }
        // The date the user picks is delivered to dateSetListener, not returned here.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, dateSetListener, year, month, day);
        datePickerDialog.show();
    }

    private Button confirmButton;

    @Override
    public void onClick(View v) {
        // Views are told apart by identity, because both the confirm button and the birthday field
        // send their clicks to this listener.
        if (v.equals(confirmButton)) {
            String name = nameEdit.getText().toString();
            String birthday = birthdayEdit.getText().toString();
            // Both fields are required here. If either is empty, a long toast is shown and the
            // screen stays open.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(birthday)) {
                Toast.makeText(getApplicationContext(), getString(R.string.register_notice2), Toast.LENGTH_LONG)
                        .show();
            } else {
                Intent intent = new Intent();
                intent.setClass(this, SetPersonInfoActivity.class);
                // The guard above has already rejected empty values, so both extras are always
                // added. The birthday goes under the key "brithday", and the receiving screen must
                // read that same key.
                if (!TextUtils.isEmpty(name))
                    intent.putExtra("name", name);
                if (!TextUtils.isEmpty(birthday))
                    intent.putExtra("brithday", birthday);
                startActivity(intent);
                // Finishing removes this screen, so Back from the next screen does not return
                // here.
                finish();
            }
        } else if (v.equals(birthdayEdit)) {
            showBirthdayPicker();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so that it applies to the window being
        // created.
        setTheme(R.style.Theme_Sherlock_Light_Sticky);

        super.onCreate(savedInstanceState);
        Analytics.trackActivity(this);

        getSupportActionBar().setIcon(R.drawable.logo);
        getSupportActionBar().setTitle(PushOpener.getString(R.string.pim_set_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The cast throws ClassCastException if this resource is ever replaced by a drawable that
        // is not a nine-patch.
        NinePatchDrawable drawable=(NinePatchDrawable)(getResources().getDrawable(R.drawable.action_bar_background));
        getSupportActionBar().setBackgroundDrawable(drawable);
        setContentView(R.layout.person_name_modify_layout);
        // One Timer thread runs both tasks about 300 ms later, not on the UI thread. onDestroy
        // cancels it.
        timer = new Timer();
        timer.schedule(new ShowKeyboardTimerTask(this), 300L);
        nameEdit = (EditText) findViewById(R.id.person_name);
        birthdayEdit = (EditText) findViewById(R.id.person_birthday);
        confirmButton = (Button) findViewById(R.id.commit_person_name);
        confirmButton.setOnClickListener(this);
        birthdayEdit.setOnClickListener(this);
        FocusShowKeyboardListener focusListener = new FocusShowKeyboardListener(this);
        // Only the birthday field gets the focus listener, and the name field does not.
        birthdayEdit.setOnFocusChangeListener(focusListener);

        timer.schedule(new ShowKeyboardDelayTask(this), 300L);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item is added without an id, so onMenuItemSelected treats any item other than Home
        // as Save.
        MenuItem item = menu.add(getString(R.string.save));
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    SavePersonNameTask saveTask;

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Home only closes the screen. Any other item checks that both fields are filled and shows
        // a short toast if not. The method returns false in every case.
        if (android.R.id.home == item.getItemId()) {
            finish();
        } else {
            String birthday = birthdayEdit.getText().toString();
            String name = nameEdit.getText().toString();

            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(birthday)) {
                Toast.makeText(this, getResources().getString(R.string.register_notice2), Toast.LENGTH_SHORT).show();
            } else {
                // The request goes into a field rather than a local variable, so it stays
                // reachable after this method returns.
                cardRequest = new PersonInfo();
                StructuredName structuredName = new StructuredName();
                structuredName.setFirstName(name);
                cardRequest.setProfile(structuredName);
                // parseLong throws if parseDateToMillis returns non-numeric text. The raw zone offset,
                // which ignores daylight time, is added before converting to seconds. For example,
                // at UTC+8 the offset is 28,800,000 ms, so 0 ms becomes 28,800 s.
                long timestamp = Long.parseLong(FormatUtils.parseDateToMillis(birthday));
                timestamp = (timestamp + Calendar.getInstance().getTimeZone().getRawOffset()) / 1000;
                cardRequest.setBirthday(timestamp + "");
                // The dialog is shown before the task starts. dismissProgressDialog is the
                // matching call that closes it.
                showProgressDialog();
                saveTask = new SavePersonNameTask(this);
                saveTask.execute();
            }
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
        LaBiApp.getInstance().setLastPauseTime(System.currentTimeMillis());
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
        LaBiApp.getInstance().setLastActiveTime(System.currentTimeMillis());
    }

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.onStartActivity(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Analytics.onStopActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the Timer discards any of the two delayed tasks that have not run yet, so
        // they cannot act on a destroyed activity.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }
}
