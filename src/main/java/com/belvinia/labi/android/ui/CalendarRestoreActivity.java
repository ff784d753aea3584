/*
 * Restores phone calendar data from a cloud backup. onCreate registers a RestoreHandler with
 * LaBiService, sets a default backup date two weeks back and asks the calendar syncer how many
 * entries were backed up since then, with a loading dialog shown meanwhile. updateStatus reads the
 * syncer's status, fills in the available and total counts, and enables or disables the restore
 * button. showRangeDialog offers other ranges, and runManualRestore posts the restore event with
 * backupDate and closes the screen. The listener is removed in onStop and registered again in
 * onResume.
 */
package com.belvinia.labi.android.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.service.BaseMessageHandler;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.sync.calendar.CalendarText;
import com.belvinia.labi.android.sync.engine.SyncScheduler;
import com.belvinia.labi.android.sync.engine.SyncStatus;
import com.belvinia.labi.android.ui.widget.LaBiAlertDialog;
import com.belvinia.labi.android.ui.widget.MyProgressDialog;
import com.belvinia.labi.android.utility.analytics.Analytics;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CalendarRestoreActivity extends LabiActivity {

  private RelativeLayout restoreLayout;
  private TextView availableText;
  private TextView totalText;
  TextView dateText;
  LinearLayout restoreButton;
  private LinearLayout backButton;
  private MyProgressDialog loadingDialog;

  LaBiAlertDialog choiceDialog;
  private BaseMessageHandler callback;
  /**
   * Restore start point as yyyyMMddHHmmss, shared by startRestore and runManualRestore.
   */
  String backupDate;

  public CalendarRestoreActivity() {
    backupDate = null;
    choiceDialog = null;
  }

  /**
   * Subtracts whole 24-hour days from the current time and formats the local date as yyyyMMdd; 14
   * subtracts 1209600000 ms. Returns null if formatting throws.
   */
  String daysAgoDate(long daysDelta)
  {
    long now = System.currentTimeMillis();
    long daysAgo = now - 86400000L * daysDelta;
    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
    String ago = null;
    try {
      ago = sdf.format(new Date(daysAgo));
    } catch (Exception e) {
      e.printStackTrace();
    }
    return ago;
  }

  private void initTitleBar()
  {
    getWindow().setFeatureInt(
            Window.FEATURE_CUSTOM_TITLE, R.layout.cloudcal_title);
    ((TextView)findViewById(R.id.txt_bar_title))
            .setText(getString(R.string.phone_calendar_restore_title));
    backButton = (LinearLayout)findViewById(R.id.btn_title_left);
    backButton.setOnClickListener(
            new RestoreCloseListener(this));
  }

  /**
   * Shows the loading dialog, then sends the count request; the result arrives later and is read
   * from the syncer's status by updateStatus.
   */
  void startRestore(String iDate)
  {
    showProgress();
    SyncScheduler.getInstance().getCalendarSyncer().fetchCalendarCount(iDate);
  }

  final void showToast(String sText)
  {
    Toast.makeText(LaBiApp.getInstance(), sText, Toast.LENGTH_LONG).show();
  }

  private void registerCallback()
  {
    callback = new RestoreHandler(this);
    LaBiService.addListener(callback);
  }

  final void updateStatus()
  {
    SyncStatus status = SyncScheduler.getInstance().getCalendarSyncer().getStatus();
    // The status's account field carries the event name compared below.
    String event = status.getAccount();
    // Any other event is ignored and leaves the loading dialog up.
    if (SyncStatus.RESTORE_COUNT_IN_SVR.equals(event)) {
      hideProgress();
      restoreButton.setClickable(true);
      int total = status.getTotalCount();
      int available = status.getSyncedCount();
      availableText.setText(available+"");
      totalText.setText(total+"");
      // Red marks a total smaller than the available count.
      if (available > total) {
        totalText.setTextColor(Color.RED);
      } else {
        totalText.setTextColor(getResources().getColor(
                R.color.text_calendar_restore));
      }
      availableText.setTextColor(getResources().getColor(
              R.color.text_calendar_restore));
      // A total of zero or less means there is no backup, so a toast is shown and the button just
      // enabled above is disabled again.
      if (total <= 0) {
        showToast(getString(R.string.phone_calendar_nobackup));
        restoreButton.setClickable(false);
      }
    } else if (SyncStatus.RESTORE_COUNT_FAIL
            .equals(event)) {
      hideProgress();
      showToast(getString(R.string.phone_calendar_info_fail));
      restoreButton.setClickable(false);
    }
  }

  final void showRangeDialog()
  {
    ListView list = new ListView(this);
    // Order matters because the select listener gets the clicked position; index 0 is the two-week
    // range, matching the default set in onCreate.
    String[] entries = new String[] {
            getString(R.string.cr_range_two_weeks),
            getString(R.string.cr_range_one_month),
            getString(R.string.cr_range_three_month),
            getString(R.string.cr_range_six_month), getString(R.string.cr_range_all) };
    ArrayAdapter adapter = new ArrayAdapter(this,
            R.layout.choose_item, R.id.txt_file_name, entries);
    list.setAdapter(adapter);
    list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    list.setCacheColorHint(Color.WHITE);
    // The first entry, two weeks, starts checked.
    list.setItemChecked(0, true);
    list.setOnItemClickListener(new RestoreRangeSelectListener(
            this));
    LaBiAlertDialog.Builder builder = new LaBiAlertDialog.Builder(
            this);
    builder.setTitle(getString(R.string.phone_calendar_choose_range));
    builder.setView(list);
    // Kept in choiceDialog so it can be reached outside this method.
    choiceDialog = builder.create();
    choiceDialog.show();
  }

  final void runManualRestore()
  {
    Analytics.trackEvent("calendar_recovery", "start", "manual");
    CalendarText restore = new CalendarText();
    restore.setText(backupDate);
    // 1048576 is passed as the event code, with the CalendarText carrying backupDate; the screen
    // closes right after posting.
    SyncScheduler.postRestEvent(1048576, restore);
    finish();
  }

  private void showProgress()
  {
    // Failures are logged and swallowed, so loadingDialog may stay null; hideProgress checks for
    // that.
    try
    {
      loadingDialog = new RestoreProgressDialog(this, this);
      loadingDialog.setMessage(getString(R.string.loading_bar_loading));
      loadingDialog.show();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  final void hideProgress()
  {
    if (loadingDialog != null)
    {
      loadingDialog.dismiss();
      // Clearing the field makes a second hideProgress call do nothing.
      loadingDialog = null;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    setContentView(R.layout.restore_calendar);
    initTitleBar();
    // The handler is registered before startRestore sends the count request below.
    registerCallback();
    restoreLayout = ((RelativeLayout)findViewById(R.id.rl_restore_layout));
    availableText = ((TextView)findViewById(R.id.txt_cloud_calendar_backup_count_now));
    totalText = ((TextView)findViewById(R.id.txt_cloud_calendar_backup_count_date));
    restoreButton = (LinearLayout)findViewById(R.id.btn_restore);
    dateText = (TextView)findViewById(R.id.txt_restore_date);
    restoreLayout.setOnClickListener(new RestoreStartListener(
            this));
    restoreButton.setOnClickListener(new RestoreActionListener(
            this));
    // start of the day two weeks ago, as yyyyMMddHHmmss
    backupDate = daysAgoDate(14L) + "000000";
    startRestore(backupDate);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // onStop clears callback, so this registers again after a stop; on first launch onCreate has
    // already registered it and the null check prevents a second listener.
    if (callback == null) {
      registerCallback();
    }
  }

  @Override
  protected void onStop()
  {
    super.onStop();
    if (callback != null) {
      LaBiService.removeListener(callback);
      callback = null;
    }
  }



}
