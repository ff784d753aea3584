/*
 * Shows the user's synced contacts in a pull-to-refresh list with a search bar, and offers a
 * pop-up menu of contact tools: restore, duplicate cleanup, SIM import and export, memory-card
 * import and export, and local vCard backup. onCreate builds the title bar, registers a push
 * listener, builds the search bar and list, then starts and binds VCardIOService for the vCard
 * work. Pulling the header or footer asks ContactSyncManager for a fresh page or the next page, of
 * either all contacts or search results depending on syncMode. onDestroy undoes the registration
 * and binding and releases the cursor, cache and task references.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.R;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.pim.vcard.StringUtils;
import com.belvinia.labi.android.pim.vcard.VCardIOService;
import com.belvinia.labi.android.push.service.BaseMessageHandler;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.sync.contact.ContactManager;
import com.belvinia.labi.android.sync.contact.ContactSyncManager;
import com.belvinia.labi.android.sync.contact.PhoneMatchKey;
import com.belvinia.labi.android.sync.backup.BackupQueryProvider;
import com.belvinia.labi.android.sync.engine.SyncScheduler;
import com.belvinia.labi.android.ui.widget.LaBiAlertDialog;
import com.belvinia.labi.android.ui.widget.LaBiProgressDialog;
import com.belvinia.labi.android.ui.widget.MyProgressDialog;
import com.belvinia.labi.android.ui.widget.PullToRefreshView;
import com.belvinia.labi.android.ui.widget.PullToRefreshView.OnFooterRefreshListener;
import com.belvinia.labi.android.ui.widget.PullToRefreshView.OnHeaderRefreshListener;
import com.belvinia.labi.android.ui.widget.Singlebutton;
import com.belvinia.labi.android.utility.DeviceUtils;
import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.analytics.Analytics;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class LaBiContactSyncActivity extends SyncActivity implements
        OnFooterRefreshListener, OnHeaderRefreshListener {
    final private String logTag = "LaBiContactSyncActivity";

    /**
     * Push-service listener added in refreshPendingSync and removed in onDestroy; the add and
     * remove must stay paired or the service keeps a reference to a dead activity.
     */
    private BaseMessageHandler pushListener;

    private LinearLayout topMenuContainer;
    private LinearLayout searchContainer;
    private LinearLayout bottomMenuContainer;
    private ListView contactList;
    View emptyView;
    PullToRefreshView refreshView;
    ImageView syncIcon;
    ImageButton searchButton;
    EditText searchEdit;
    ContactSyncListAdapter contactAdapter;
    ContactManager syncManager;
    BackupQueryProvider syncHelper;
    Thread workerThread;
    VCardIOService vcardService;
    String pendingText;
    SimImportThread importTask;
    SimExportThread exportTask;
    Cursor simCursor;
    HashMap cache;
    int recordCount;
    boolean busy;
    boolean paused2;
    boolean waitingForSim;
    boolean refreshing;
    /**
     * List mode: onCreate sets 1 for a first full sync, and the refresh callbacks treat 2 as
     * search mode.
     */
    int syncMode;
    int pendingAction;
    PopupWindow popupWindow;
    LaBiProgressDialog syncDialog;
    RestoreBackupTask restoreTask;
    boolean ready;

    private MyProgressDialog progressDialog;

    /**
     * Columns requested from the SIM provider; readSimContacts reads only columns 0 and 1, so
     * "emails" is fetched but not used there.
     */
    private static final String[] projection = { "name", "number", "emails" };

    public LaBiContactSyncActivity() {
        super();
        syncHelper = new BackupQueryProvider();
        busy = false;
        paused2 = false;
        cache = null;
        waitingForSim = false;
        refreshing = false;
        ready = false;
    }

    /**
     * Connection used by both bindService in onCreate and unbindService in onDestroy, so it must
     * be the same instance for the whole lifetime.
     */
    private ServiceConnection serviceConnection = new VCardServiceConnection(this);

    /**
     * Any failure while building or showing the dialog is printed and swallowed, so syncDialog may
     * hold a dialog that never appeared; dismissSyncDialog copes with that.
     */
    void showProgress(int messageId) {
        try {
            syncDialog = new DismissableProgressDialog(this, this);
            syncDialog.setTitle(getString(R.string.dialog_title));
            syncDialog.setMessage(getString(messageId));
            syncDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void updateStatus(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns {normalized number, filter type}; type 7 becomes "2" when the number starts with a
     * mobile prefix, so type 7 with such a number gives {stripped, "2"}, while type 3 gives
     * {stripped, "3"}.
     */
    String[] buildSyncParams(String phone, int contactType) {
        String normalized = FormatUtils.stripDialPrefix(phone);
        String filterType = String.valueOf(contactType);
        if (contactType == 7 && FormatUtils.startsWithMobilePrefix(phone))
            filterType = String.valueOf(2);

        return (new String[] { normalized, filterType });
    }

    /**
     * Backup file name is the user name followed by "_bakContacts.vcf", e.g. "u1_bakContacts.vcf";
     * with no user name it is just "_bakContacts.vcf", so every logged-out user shares one file.
     */
    public static String initHandler() {
        String username = LaBiSettings.getUsername();
        String filename = "_bakContacts.vcf";
        if (!StringUtils.isEmpty(username))// init the default backup file name
            filename = username + filename;

        return filename;
    }

    /**
     * Registers a ContactSyncHandler with the push service so sync results reach this activity;
     * each call adds a new listener, so it should run only once, from onCreate.
     */
    private void refreshPendingSync() {
        pushListener = new ContactSyncHandler(this);
        LaBiService.addListener(pushListener);
    }

    /**
     * Logs a manual contact-recovery start and posts event 256 with no payload to the sync
     * scheduler.
     */
    final void updateLastSync() {
        Analytics.trackEvent("contact_recovery", "start", "manual");

        SyncScheduler.postRestEvent(256, null);
    }

    final void updateContactSync() {
        openActivity(ImportFromSDActivity.class);
    }

    /**
     * Memory-card export needs an external storage path; with none, only an error toast appears,
     * otherwise a confirm dialog hands the work to VcardExportClickListener.
     */
    final void updateMediaSync() {
        if (StringUtils.isEmpty(DeviceUtils.getExternalStoragePath())) {
            updateStatus(getString(R.string.import_sdcard_error));
        } else {
            new LaBiAlertDialog.Builder(this)
                    .setTitle(R.string.menu_import_label)
                    .setMessage(R.string.dialog_vcard_export_message)
                    .setPositiveButton(R.string.dialog_ok,
                            new VcardExportClickListener(this))
                    .setNegativeButton(R.string.dialog_cancel, null).show();
        }
    }

    /**
     * Asks for confirmation before a SIM import; the OK listener does the work and Cancel does
     * nothing.
     */
    final void updateTimeMachineSync() {
        new LaBiAlertDialog.Builder(this)
                .setTitle(R.string.dialog_sim_import_title)
                .setMessage(R.string.dialog_sim_import_message)
                .setPositiveButton(R.string.dialog_ok,
                        new SimImportClickListener(this))
                .setNegativeButton(R.string.dialog_cancel, null).show();
    }

    /**
     * Generic import confirmation; the real import runs in ImportClickListener after OK.
     */
    final void slideContentUp() {
        new LaBiAlertDialog.Builder(this)
                .setTitle(R.string.dialog_import_title)
                .setMessage(R.string.dialog_import_message)
                .setPositiveButton(R.string.dialog_ok,
                        new ImportClickListener(this))
                .setNegativeButton(R.string.dialog_cancel, null).show();
    }

    /**
     * Fills the custom title bar: the left panel, the add button (shown with the group-create
     * icon) and a refresh icon, each with its own click listener.
     */
    private void initTitleBar() {
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.hunt_title_bar);
        TextView title = (TextView) findViewById(R.id.title_name);
        title.setText(getString(R.string.tab_contact_title));
        panelLayout = (LinearLayout) findViewById(R.id.bt_left);
        panelLayout.setOnClickListener(new SyncButtonClickListener(this));

        ImageView addContact = (ImageView) findViewById(R.id.title_right);
        addContact.setVisibility(View.VISIBLE);
        addContact.setImageResource(R.drawable.header_group_create);

        addContact.setOnClickListener(new SimAddClickListener(this));

        syncIcon = (ImageView) findViewById(R.id.btn_sync_contact);
        syncIcon.setVisibility(View.VISIBLE);
        syncIcon.setImageResource(R.drawable.btn_icon_refresh);
        syncIcon.setOnClickListener(new BackgroundResetClickListener(this));
    }

    /**
     * Wires the search field, clear button and editor action, then the list and its adapter, then
     * the pull-to-refresh view with both header and footer enabled; onCreate relies on refreshView
     * being set here before it calls headerRefreshing.
     */
    private void initSearchBar() {
        searchEdit = (EditText) findViewById(R.id.search_edit);
        searchButton = (ImageButton) findViewById(R.id.search_clear);
        searchButton.setOnClickListener(new ContactSyncClearSearchListener(this));
        searchEdit.setOnEditorActionListener(new ContactSyncSearchActionListener(
                this));
        searchEdit.setHint(R.string.search_hint2);
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
        searchContainer = (LinearLayout) findViewById(R.id.search_background);
        searchContainer.setVisibility(View.VISIBLE);

        contactList = (ListView) findViewById(R.id.contactlist);
        emptyView = findViewById(R.id.empty);
        // No divider and a transparent cache colour hint (0) keep the list background from
        // flashing black while scrolling.
        contactList.setDivider(null);

        contactList.setCacheColorHint(0);

        contactAdapter = new ContactSyncListAdapter(this);

        contactList.setAdapter(contactAdapter);

        refreshView = (PullToRefreshView) findViewById(R.id.contactrefreshview);
        refreshView.setVisibility(View.VISIBLE);
        refreshView.setHeaderFooterView(true, true);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
    }

    /**
     * Needs bottomMenuContainer, which loadData sets. measure(0, 0) uses an unspecified spec, so
     * the measured width is the menu's natural width, used to right-align the popup under the menu
     * button.
     */
    final void showBottomMenu() {

        popupWindow = new PopupWindow(bottomMenuContainer, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, false);
        bottomMenuContainer.setFocusableInTouchMode(true);
        bottomMenuContainer.setOnKeyListener(new MenuKeyListener(this));
        bottomMenuContainer.measure(0, 0);
        // PopupWindow only closes on outside touch or Back when it has a background drawable, so
        // an empty bitmap drawable is set for that.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setContentView(bottomMenuContainer);

        View anchor = findViewById(R.id.btn_topbar_menu);
        int bottomMenuWidth = bottomMenuContainer.getMeasuredWidth();
        int screenWidth = this.getWindowManager().getDefaultDisplay()
                .getWidth();
        int margin = 10;
        // Right-aligns the menu with a 10px margin; on a 720px screen with a 300px menu, xoffset =
        // 720 - 300 - 10 = 410.
        int xoffset = screenWidth - bottomMenuWidth - margin;

        popupWindow.showAsDropDown(anchor, xoffset, 0);
        popupWindow.setOnDismissListener(new ContactSyncMenuDismissListener(this));
    }

    /**
     * Safe to call repeatedly; it acts only while the popup is showing and then drops the
     * reference so showBottomMenu builds a new one.
     */
    final void hideBottomMenu() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Reads every SIM phonebook row through the app-wide content resolver into PhoneMatchKey(name,
     * number) entries; a null cursor yields an empty Vector.
     */
    final Vector readSimContacts() {
        Vector contacts = new Vector();
        Uri uri = Uri.parse("content://icc/adn");
        ContentResolver resolver = LaBiApp.getInstance().getContentResolver();
        Cursor cursor = resolver.query(uri, projection, null, null, null);
        while (cursor != null && cursor.moveToNext()) {

            String name = cursor.getString(0);
            // Non-null names are replaced by the path field of a SuffixCode built from them; null
            // names and any number, even null, pass through unchanged.
            if (name != null) {
                SuffixCode sc = new SuffixCode(name);
                name = sc.path;
            }

            String number = cursor.getString(1);
            PhoneMatchKey sim = new PhoneMatchKey(name, number);
            contacts.add(sim);

        }

        if (cursor != null)
            cursor.close();

        return contacts;
    }

    /**
     * Keeps the SIM cursor open in simCursor for later use; onDestroy closes it.
     */
    final void querySimContacts() {

        Uri uri = Uri.parse("content://icc/adn");
        ContentResolver resolver = LaBiApp.getInstance().getContentResolver();
        simCursor = resolver.query(uri, projection, null, null, null);
    }

    final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Sends service message 1032 with arg1 10, then deletes all contact groups and then all raw
     * contacts. The caller-is-sync-adapter flag makes the provider remove rows outright instead of
     * only marking them deleted. Each delete has its own try so a failure on groups still lets raw
     * contacts be deleted.
     */
    final void clearContactsAndGroups() {
        Message msg = Message.obtain();
        msg.what = 1032;
        msg.arg1 = 10;
        LaBiService.sendMessage(msg);
        ContentResolver resolver = LaBiApp.getInstance().getContentResolver();
        Uri.Builder groupsBuilder = ContactsContract.Groups.CONTENT_URI.buildUpon();
        groupsBuilder.appendQueryParameter(
                ContactsContract.CALLER_IS_SYNCADAPTER, "true");
        try {
            resolver.delete(groupsBuilder.build(), null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Uri.Builder rawContactsBuilder = ContactsContract.RawContacts.CONTENT_URI.buildUpon();
        rawContactsBuilder.appendQueryParameter(
                ContactsContract.CALLER_IS_SYNCADAPTER, "true");
        try {
            resolver.delete(rawContactsBuilder.build(), null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exports contacts as a vCard into the app's private files directory under labi/backup/vcard
     * with the initHandler name; vcardService must already be set by the service binding, or this
     * throws NullPointerException.
     */
    final void backupContacts() {
        String vCardPath = getFilesDir().getPath() + "/labi/backup/vcard/";
        vcardService.exportVCard(vCardPath, initHandler(),
                new VCardImportCallback(this));
    }

    /**
     * Removes the same file backupContacts writes and restoreContacts reads; a missing file is
     * ignored.
     */
    final void deleteBackupFile() {
        String vCardPath = getFilesDir().getPath() + "/labi/backup/vcard/"
                + initHandler();
        File file = new File(vCardPath);
        if (file.exists())
            file.delete();
    }

    /**
     * Imports the backup file written by backupContacts; the result goes to
     * ContactSyncExportCallback.
     */
    final void restoreContacts() {
        String vCardPath = getFilesDir().getPath() + "/labi/backup/vcard/";
        vcardService.importVCard(this, vCardPath + initHandler(), true,
                new ContactSyncExportCallback(this));
    }

    /**
     * Clears syncDialog even when dismiss throws, so a later showProgress always starts from a
     * fresh dialog.
     */
    final void dismissSyncDialog() {
        if (syncDialog != null) {
            try {
                syncDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

            syncDialog = null;

        }

    }

    /**
     * Builds seven menu rows (time machine, duplicates, restore, the three numbered options,
     * import and export), all styled the same, each with its own click listener. It adds them to
     * items in that order, then inflates the bottom menu layout and moves the rows into its top
     * container. The outer area hides the menu when tapped.
     */
    @Override
    public void loadData() {
        Singlebutton button = new Singlebutton(LaBiApp.getInstance(), 0);
        button.setLeftImage(R.drawable.contacts_restore_machine);
        button.setRightText(getString(R.string.tab_contacts_restore_timemachine));
        button.setTextColorSize(getResources().getColor(R.color.normal_word_one),
                22);
        button.setBottomLineVisible(true);
        button.setBottomLineBackground(R.color.single_button_line_bottom);
        items.add(button);
        button.setOnClickListener(new TimeMachineClickListener(this));
        button.setClickStyle();

        button = new Singlebutton(LaBiApp.getInstance(), 0);
        button.setLeftImage(R.drawable.contacts_delete);
        button.setRightText(getString(R.string.tab_contact_menu_merge));
        button.setTextColorSize(getResources().getColor(R.color.normal_word_one),
                22);
        button.setBottomLineVisible(true);
        button.setBottomLineBackground(R.color.single_button_line_bottom);
        items.add(button);
        button.setOnClickListener(new ContactDuplicateClickListener(this));
        button.setClickStyle();

        button = new Singlebutton(LaBiApp.getInstance(), 0);
        button.setLeftImage(R.drawable.contacts_restore);
        button.setRightText(getString(R.string.tab_contact_menu_restore));
        button.setTextColorSize(getResources().getColor(R.color.normal_word_one),
                22);
        button.setBottomLineVisible(true);
        button.setBottomLineBackground(R.color.single_button_line_bottom);
        items.add(button);
        button.setOnClickListener(new ContactRestoreClickListener(this));
        button.setClickStyle();

        button = new Singlebutton(LaBiApp.getInstance(), 0);
        button.setLeftImage(R.drawable.contact_setting);
        button.setRightText(getString(R.string.btn_contact_sync));
        button.setTextColorSize(getResources().getColor(R.color.normal_word_one),
                22);
        button.setBottomLineVisible(true);
        button.setBottomLineBackground(R.color.single_button_line_bottom);
        items.add(button);
        button.setOnClickListener(new ContactOptionOneClickListener(this));
        button.setClickStyle();

        button = new Singlebutton(LaBiApp.getInstance(), 0);
        button.setLeftImage(R.drawable.contact_cloud);
        button.setRightText(getString(R.string.btn_contact_pull));
        button.setTextColorSize(getResources().getColor(R.color.normal_word_one),
                22);
        button.setBottomLineVisible(true);
        button.setBottomLineBackground(R.color.single_button_line_bottom);
        items.add(button);
        button.setOnClickListener(new ContactOptionTwoClickListener(this));
        button.setClickStyle();

        button = new Singlebutton(LaBiApp.getInstance(), 0);
        button.setLeftImage(R.drawable.contacts_sync);
        button.setRightText(getString(R.string.menu_import_label));
        button.setTextColorSize(getResources().getColor(R.color.normal_word_one),
                22);
        button.setBottomLineVisible(true);
        button.setBottomLineBackground(R.color.single_button_line_bottom);
        items.add(button);
        button.setOnClickListener(new ContactOptionThreeClickListener(this));
        button.setClickStyle();

        button = new Singlebutton(LaBiApp.getInstance(), 0);
        button.setLeftImage(R.drawable.contacts_backup);
        button.setRightText(getString(R.string.menu_export_label));
        button.setTextColorSize(getResources().getColor(R.color.normal_word_one),
                22);
        button.setBottomLineVisible(true);
        button.setBottomLineBackground(R.color.single_button_line_bottom);
        items.add(button);
        button.setOnClickListener(new ContactOptionFourClickListener(this));
        button.setClickStyle();
        LayoutInflater inflater = getLayoutInflater();
        View bottom = inflater.inflate(R.layout.bottom_menu, null);
        bottomMenuContainer = (LinearLayout) bottom
                .findViewById(R.id.bottom_menu_container);
        topMenuContainer = (LinearLayout) bottom
                .findViewById(R.id.top_menu_container);
        LinearLayout floor = (LinearLayout) bottom.findViewById(R.id.below);
        floor.setOnClickListener(new MenuHideClickListener(this));

        // The rows must not already have a parent; if loadData ran twice on the same items,
        // addView would fail.
        if (items.size() > 0) {
            for (View item : (ArrayList<View>) items)
                topMenuContainer.addView(item);
        }

    }

    /**
     * Turns cmd into a service message code (30 to 1032, 10 to 1031, 20 to 1033) with syncTag as
     * arg1; any other cmd sends the message without setting what.
     */
    public void sendSyncCommand(int syncTag, int cmd) {
        Message msg = Message.obtain();
        if (cmd == 30) {
            msg.what = 1032;
        } else if (cmd == 10) {
            msg.what = 1031;
        } else if (cmd == 20) {
            msg.what = 1033;
        }
        msg.arg1 = syncTag;
        LaBiService.sendMessage(msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called before the view setup below; statusItem comes from SyncActivity.
        statusItem.setService(0);

        this.initTitleBar();
        this.refreshPendingSync();
        this.initSearchBar();
        // Starting the service as well as binding keeps it alive across unbind until onDestroy
        // stops it.
        Intent vCardServiceIntent = new Intent(this, VCardIOService.class);
        startService(vCardServiceIntent);
        bindService(vCardServiceIntent, serviceConnection,
                Context.BIND_AUTO_CREATE);
        syncManager = ContactManager.getInstance();

        // While LaBiService.secureStatus is set, the activity closes at once; the refresh
        // callbacks apply the same rule.
        if (!LaBiService.secureStatus) {

            // With no contacts synced yet, the list enters mode 1, shows the header spinner and
            // requests the first page; otherwise it redraws from what ContactSyncManager already
            // holds.
            if (ContactSyncManager.getInstance().getSyncedContacts().size() == 0) {
                syncMode = 1;
                refreshView.headerRefreshing();

                ContactSyncManager.getInstance().syncContacts("1");
            } else {
                contactAdapter.notifyDataSetChanged();
            }

        } else {
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Undoes the registration from refreshPendingSync so the push service stops calling into
        // this activity.
        LaBiService.removeListener(pushListener);

        Intent vCardServiceIntent = new Intent(this, VCardIOService.class);
        stopService(vCardServiceIntent);
        unbindService(serviceConnection);

        if (syncDialog != null) {
            syncDialog.dismiss();
            syncDialog = null;
        }

        if (simCursor != null) {
            simCursor.close();
            simCursor = null;
        }

        if (cache != null) {
            cache.clear();
            cache = null;
        }

        // Only drops the references; the import and export threads are not stopped here.
        if (importTask != null) {
            importTask = null;
        }

        if (exportTask != null) {
            exportTask = null;
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        if (!LaBiService.secureStatus) {
            if (syncMode == 2)
                ContactSyncManager.getInstance().loadMoreSearchResults("1");
            else
                ContactSyncManager.getInstance().loadMoreContacts("1");
        } else {
            finish();
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        if (!LaBiService.secureStatus) {
            if (syncMode == 2) {
                ContactSyncManager.getInstance().searchContacts("1");
            } else {
                ContactSyncManager.getInstance().syncContacts("1");
            }
        } else {
            finish();
        }
    }
}
