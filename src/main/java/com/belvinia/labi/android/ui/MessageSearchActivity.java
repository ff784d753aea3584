/*
 * Shows SMS search results for the keyword passed in the search extra. Pulling the list's header
 * calls loadMessages(true) and pulling its footer calls loadMessages(false); each starts a
 * SearchMessagesTask. MessageSearchAdapter fills the list, and item click and long-click listeners
 * are built with this activity. Reply, forward and copy act on currentMessage. Because this class
 * extends SherlockActivity, it repeats LabiActivity's analytics and password-on-resume logic with
 * its own static pendingIntent.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.NinePatchDrawable;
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
import com.actionbarsherlock.view.MenuItem;
import com.belvinia.labi.android.R;
import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.sync.sms.SmsItem;
import com.belvinia.labi.android.ui.widget.LaBiAlertDialog;
import com.belvinia.labi.android.ui.widget.PullToRefreshView;
import com.belvinia.labi.android.utility.DeviceInfo;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.analytics.Analytics;

import java.util.ArrayList;

public class MessageSearchActivity extends SherlockActivity implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener {

    private final String searchTag = "sync.Sms.search";
    /**
     * Plays the same role as restartedFlag in LabiActivity: set in onRestart and cleared in
     * onResume.
     */
    private boolean passwordChecked = false;

    public ListView listView;
    public PullToRefreshView refreshView;
    SearchActionModeCallback resultAdapter;
    /**
     * Paging starts at page 1 with 50 results per page. loadMessages itself never changes these
     * fields.
     */
    public int pageIndex = 1;
    public int pageSize = 50;
    int itemCount;
    public String searchKeyword;
    public static Intent pendingIntent;
    /**
     * When true, the next onResume skips the password logic once and resets the flag.
     */
    public boolean reloadOnResume = false;
    ActionMode actionMode;

    /**
     * The message that replyToMessage, forwardMessage and copyMessageText act on; it must be set
     * before any of them runs.
     */
    SmsItem currentMessage;
    SmsItem selectedMessage;

    View headerView;
    View footerView;

    /**
     * Static, so it is shared across instances; onCreate resets it to null.
     */
    static ArrayList loadedSpans;

    /**
     * Lists each span's URL in a single-choice list inside a dialog. The click listener is
     * attached after show() and receives the spans and the dialog.
     */
    void showLinkChooser(final URLSpan[] spans) {
        ListView listView = new ListView(this);
        String[] strings = new String[spans.length];
        for (int i = 0; i < spans.length; i++) {
            strings[i] = spans[i].getURL();
        }
        listView.setAdapter(new ArrayAdapter(this, R.layout.list_item, R.id.title, strings));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setCacheColorHint(Color.WHITE);
        LaBiAlertDialog.Builder builder = new LaBiAlertDialog.Builder(this);
        builder.setTitle(getString(R.string.menu_label_links));
        builder.setView(listView);
        final LaBiAlertDialog dialog = builder.create();
        dialog.show();
        listView.setOnItemClickListener(new LinkChooserItemClickListener(this, spans, dialog));
    }

    /** Menu item clicks should notify Analytics */
    final void replyToMessage() {
        Analytics.trackEvent("message_reply", "start", "manual");

        // An smsto: URI with the sender's number opens a composer addressed to that number.
        Uri uri = Uri.parse("smsto:" + currentMessage.getPnum());
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        startActivity(intent);
    }

    final void forwardMessage() {
        Analytics.trackEvent("message_forward", "start", "manual");

        // An smsto: URI with no number leaves the recipient blank, while the sms_body extra
        // pre-fills the text.
        Uri uri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", currentMessage.getContent());
        startActivity(intent);
    }

    final void copyMessageText() {
        Analytics.trackEvent("message_copy", "start", "manual");
        // Uses the text-only android.text.ClipboardManager, whose setText replaces the clipboard
        // contents.
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboardManager.setText(currentMessage.getContent());
    }

    protected Intent getPendingIntent() {
        return pendingIntent;
    }

    protected void setPendingIntent(Intent intent) {
        pendingIntent = intent;
    }

    public void loadMessages(boolean firstLoad) {
        new SearchMessagesTask(this).execute(firstLoad);
    }

    public BaseAdapter createAdapter() {
        return new MessageSearchAdapter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate for the action bar styling to apply.
        setTheme(com.actionbarsherlock.R.style.Theme_Sherlock_Light_DarkActionBar);
        super.onCreate(savedInstanceState);

        this.getSupportActionBar().setIcon(R.drawable.ic_logo);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        NinePatchDrawable bg=(NinePatchDrawable)getResources().getDrawable(R.drawable.bg_actionbar);
        this.getSupportActionBar().setBackgroundDrawable(bg);
        Analytics.trackActivity(this);
        setContentView(R.layout.message_search);
        searchKeyword = getIntent().getStringExtra("search");
        // A new search starts without the hits of the one before.
        loadedSpans = null;
        listView = (ListView) findViewById(R.id.thumbListView);
        refreshView = (PullToRefreshView) findViewById(R.id.pullToRefresh);
        refreshView.setHeaderFooterView(true, true);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);

        if (!TextUtils.isEmpty(searchKeyword)) {
            // The header enters its refreshing state only when a keyword was passed; a null or
            // empty keyword leaves the list as it is until the user pulls.
            refreshView.headerRefreshing();
        }
        listView.setAdapter(createAdapter());
        listView.setDivider(null);
        listView.setDividerHeight(DeviceInfo.dipToPx(getApplicationContext(), 8));
        listView.setOnItemLongClickListener(new SearchItemLongClickListener(this));
        listView.setOnItemClickListener(new SearchItemClickListener(this));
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
        // The home button only finishes this screen. The method returns false for every item.
        if (android.R.id.home == item.getItemId()) {
            this.finish();
        }
        return false;
    }

    protected void onPause() {
        super.onPause();
        // Records the pause time but, unlike LabiActivity, sends no Analytics.onPause.
        LaBiApp.getInstance().setLastPauseTime(System.currentTimeMillis());
    }

    protected void onRestart() {
        super.onRestart();
        passwordChecked = true;
    }

    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
        LaBiApp.getInstance().setLastActiveTime(System.currentTimeMillis());
        // Same decision order as LabiActivity.onResume, with passwordChecked in place of
        // restartedFlag and reloadOnResume in place of resumeFromPassword.
        if (reloadOnResume) {
            reloadOnResume = false;
            getPendingIntent();
        } else {
            Intent intent = getIntent();
            /* don't need to check password if come from check password activity */
            if (intent.getBooleanExtra("check_password", false) && !passwordChecked) {
                getPendingIntent();
                LaBiApp.getInstance().setForeground(false);
            } else {
                passwordChecked = false;
                if (!TextUtils.isEmpty(LaBiSettings.getPasswordProtect())) {
                    /* 当程序处在前台的时候才获取密码 */
                    if (LaBiApp.getInstance().isForeground()) {
                        LogUtils.logError("LaBiActivity", "launch checkpassword activity");
                        Intent intent1 = new Intent();
                        setPendingIntent(intent);
                        intent1.setClass(getApplicationContext(), CheckPasswordActivity.class);
                        CheckPasswordActivity.nextActivity = getClass();
                        startActivity(intent1);
                        finish();
                    }
                } else {
                    getPendingIntent();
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
