/*
 * Shows one SMS conversation, picked by the "number" and "alias" intent extras, in a ListView
 * inside a pull-to-refresh view. Pulling the header calls loadMessages(true) and pulling the
 * footer calls loadMessages(false). Both start a LoadThreadMessagesTask that is given this
 * activity, so paging and selection state sit in package or public fields that helper listeners
 * and tasks can reach. Reply, forward and copy all act on currentMessage, so it has to be set
 * before any of them is called. onResume may pass control to CheckPasswordActivity when a password
 * is configured.
 */
package com.belvinia.labi.android.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.belvinia.labi.android.R;
import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.sync.sms.SmsItem;
import com.belvinia.labi.android.ui.widget.LaBiAlertDialog;
import com.belvinia.labi.android.ui.widget.PullToRefreshView;
import com.belvinia.labi.android.ui.widget.PullToRefreshView.OnFooterRefreshListener;
import com.belvinia.labi.android.ui.widget.PullToRefreshView.OnHeaderRefreshListener;
import com.belvinia.labi.android.utility.DeviceInfo;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.analytics.Analytics;

import java.util.ArrayList;

public class MessageThreadActivity extends SherlockActivity implements OnFooterRefreshListener, OnHeaderRefreshListener{

    public ListView messageList;
    public PullToRefreshView refreshView;
    View footerView;
    View emptyView;
    /**
     * Paging starts at page 1 with 50 messages per page. The fields are public so code that
     * receives this activity can read and advance them.
     */
    public int pageIndex = 1;
    public int pageSize = 50;

    SmsItem currentMessage;
    /**
     * Static, so it is shared by every instance; each onCreate overwrites it with the "number"
     * extra, which may be null.
     */
    public static String phoneNumber;
    /**
     * Static cache that outlives the activity; onCreate clears it so entries from a previously
     * opened thread are not shown again.
     */
    static ArrayList messageCache;

    ThreadActionModeCallback listAdapter;
    ActionMode actionMode;
    SmsItem selectedMessage;
    /**
     * Sent back to the caller as the "isChange" extra when the user presses back.
     */
    public boolean hasChanged;

    public String contactAlias;
    /**
     * Read from the "positions" extra; it stays -1 when the caller did not pass one.
     */
    public int position;

    private final String smsSessionKey = "sync.SmsSess.get";
    private int maxCount = 200;

    /**
     * Opens the system SMS composer addressed to pNum. The analytics event is logged first, so it
     * is counted even if no app handles the intent.
     */
    void sendSmsTo(String pNum) {
        Analytics.trackEvent("message_reply", "start", "manual");

        String uriStr = "smsto:" + pNum;
        Uri uri = Uri.parse(uriStr);
        startActivity(new Intent(Intent.ACTION_SENDTO, uri));
    }

    /**
     * Lists the target of each span in the same order as urlSpans, so a clicked row position maps
     * straight back to its span. The click listener receives both the spans and the dialog.
     */
    void showUrlChoices(URLSpan[] urlSpans) {

        final ListView listView = new ListView(this);
        String[] choices = new String[urlSpans.length];
        for(int i = 0; i < urlSpans.length; i++) {
            choices[i] = urlSpans[i].getURL();
        }
        ArrayAdapter<String> urlListAdapter = new ArrayAdapter<String>(this,
                R.layout.part_dialog_popup_item, R.id.menu_item_text, choices);

        listView.setAdapter(urlListAdapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setCacheColorHint(Color.WHITE);

        LaBiAlertDialog.Builder d = new LaBiAlertDialog.Builder(this);
        d.setTitle(getString(R.string.select_url));
        d.setView(listView);
        final LaBiAlertDialog alert = d.create();
        alert.show();

        // The listener is attached after show(), and it gets the created dialog instance.
        listView.setOnItemClickListener(new UrlSpanItemClickListener(this, urlSpans, alert));
    }

    /**
     * Same as sendSmsTo but addresses the sender of currentMessage, which must be non-null.
     */
    final void replyToSender() {
        Analytics.trackEvent("message_reply", "start", "manual");

        String uriStr = "smsto:" + currentMessage.getPnum();
        Uri uri = Uri.parse(uriStr);
        startActivity(new Intent(Intent.ACTION_SENDTO, uri));
    }

    /**
     * The bare "smsto:" URI leaves the recipient empty for the user to fill in, while the
     * "sms_body" extra pre-fills the text with the message content.
     */
    final void forwardMessage() {
        Analytics.trackEvent("message_forward", "start", "manual");

        String uriStr = "smsto:";
        Uri uri = Uri.parse(uriStr);
        Intent i = new Intent(Intent.ACTION_SENDTO, uri);
        i.putExtra("sms_body", currentMessage.getContent());
        startActivity(i);
    }

    /**
     * Uses the legacy text ClipboardManager, whose setText replaces whatever was on the clipboard.
     */
    final void copyMessage() {
        Analytics.trackEvent("message_copy", "start", "manual");

        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(currentMessage.getContent());
    }

    /**
     * Both accessors read or write the static LabiActivity.pendingIntent, which is shared with
     * every other activity that uses it.
     */
    protected Intent getSavedIntent() {
        return LabiActivity.pendingIntent;
    }

    protected void setSavedIntent(Intent intent) {
        LabiActivity.pendingIntent = intent;
    }

    /**
     * Set by onRestart and read and reset by onResume, so the "check_password" shortcut only
     * applies to the first resume after creation.
     */
    private boolean restarted = false;

    /**
     * freshLoad is true for a header pull and false for a footer pull. Each call starts a separate
     * task, so two quick pulls can run at the same time.
     */
    public void loadMessages(boolean freshLoad) {
        new LoadThreadMessagesTask(this).execute(freshLoad);
    }

    public BaseAdapter createAdapter() {
        return new ThreadMessageAdapter(this);
    }

    /**
     * Always reports RESULT_CANCELED, so the caller can only find out whether the thread changed
     * by reading the "isChange" boolean extra.
     */
    @Override
    public void onBackPressed() {
        Bundle adjust = new Bundle();
        Intent mIntent = new Intent();
        adjust.putBoolean("isChange", hasChanged);
        mIntent.putExtras(adjust);
        setResult(RESULT_CANCELED, mIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies to the action bar and to the
        // content inflated below.
        setTheme(R.style.Theme_Labi);
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.actionbar_background));
        getSupportActionBar().setBackgroundDrawable(colorDrawable);
        getSupportActionBar().setIcon(R.drawable.logo);

        Analytics.trackActivity(this);

        setContentView(R.layout.message_thread_activity);

        if (messageCache != null) {
            messageCache.clear();
        }

        Intent intent = getIntent();
        phoneNumber = intent.getStringExtra("number");
        contactAlias = intent.getStringExtra("alias");
        position = intent.getIntExtra("positions", -1);
        getSupportActionBar().setTitle(contactAlias);

        refreshView = (PullToRefreshView) findViewById(R.id.refresh_view);
        refreshView.setHeaderFooterView(true, true);
        messageList = (ListView) findViewById(R.id.messageList);
        BaseAdapter mAdapter = createAdapter();
        messageList.setAdapter(mAdapter);
        messageList.setDivider(null);
        // With no divider drawable, the 8 dp divider height acts only as a gap between rows.
        messageList.setDividerHeight(DeviceInfo.dipToPx(getApplicationContext(), 8.0F));
        messageList.setOnItemLongClickListener(new ThreadItemLongClickListener(this));
        messageList.setOnItemClickListener(new ThreadItemClickListener(this));
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);

        // A header refresh is started at launch only when a number was passed in.
        if (!TextUtils.isEmpty(phoneNumber)) {
            refreshView.headerRefreshing();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Each menu item uses its own title string resource id as its item id.
        menu.add(Menu.NONE, R.string.menu_select_messages, 0, getString(R.string.menu_select_messages))
        .setOnMenuItemClickListener(new SelectModeMenuListener(this))
        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        menu.add(Menu.NONE, R.string.menu_delete_thread, 0, getString(R.string.menu_delete_thread))
        .setOnMenuItemClickListener(new DeleteThreadMenuListener(this))
        .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        return true;
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        loadMessages(false);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadMessages(true);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Home finishes the activity, but the method still returns false.
        if (android.R.id.home == item.getItemId()) {
            finish();
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        LaBiApp.getInstance().setLastPauseTime(System.currentTimeMillis());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        restarted = true;
    }

    public boolean resumeRequested = false;

    /**
     * There are three paths. If resumeRequested is set, it is cleared and no password check is
     * made. If the intent carries "check_password" and the activity was not restarted, no check is
     * made and the foreground flag is cleared. Otherwise restarted is reset, and if a password is
     * set while the app is flagged foreground, the current intent is saved in pendingIntent, this
     * class becomes CheckPasswordActivity.nextActivity, and this activity finishes. For example,
     * after onRestart the "check_password" extra is ignored and the password branch runs.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Analytics.onResume(this);

        LaBiApp.getInstance().setLastActiveTime(System.currentTimeMillis());
        if (resumeRequested) {
            resumeRequested = false;
            getSavedIntent();
        } else {
            Intent intent = this.getIntent();
            if (intent.getBooleanExtra("check_password", false) && !restarted) {
                getSavedIntent();
                LaBiApp.getInstance().setForeground(false);
            } else {
                restarted = false;

                String passwordProtectSetting = LaBiSettings.getPasswordProtect();
                if (!TextUtils.isEmpty(passwordProtectSetting)) {
                    if (LaBiApp.getInstance().isForeground()) {
                        LogUtils.logError("LaBiActivity",
                                "launch checkpassword activity");
                        Intent newIntent = new Intent();
                        setSavedIntent(intent);
                        newIntent.setClass(getApplicationContext(),
                                CheckPasswordActivity.class);
                        CheckPasswordActivity.nextActivity = this.getClass();
                        startActivity(newIntent);
                        finish();
                    }
                } else {
                    getSavedIntent();
                    LaBiApp.getInstance().setForeground(false);
                }
            }
        }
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
}
