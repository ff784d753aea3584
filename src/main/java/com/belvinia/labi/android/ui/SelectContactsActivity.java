/*
 * Lets the user pick contacts for one team and search them by keyword. onCreate reads the
 * "advanceGroupGuid" extra and finds the matching TeamInfo among TeamManager's teams. It then
 * builds the search view inside containerLayout, shows a progress dialog and starts
 * SelectContactsLoadTask with a null stamp. filterContacts wraps each Contact of a table in a
 * ContactFilter; it keeps all of them for an empty key and only the matches otherwise.
 * initSearchView creates the adapter and the handler, so it runs before the load begins.
 */
package com.belvinia.labi.android.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.sync.contact.Contact;
import com.belvinia.labi.android.team.ContactFilter;
import com.belvinia.labi.android.team.TeamInfo;
import com.belvinia.labi.android.team.TeamManager;
import com.belvinia.labi.android.ui.widget.LaBiProgressDialog;
import com.belvinia.labi.android.ui.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class SelectContactsActivity extends LabiActivity {
    /**
     * Stays null unless onCreate finds a team whose id equals groupGuid.
     */
    protected TeamInfo contactGroup = null;
    protected LinearLayout containerLayout;
    private ListView contactList;
    public LinearLayout backLayout;
    SelectContactsAdapter contactAdapter;
    Hashtable contactTable = null;
    public Handler handler;
    private EditText searchInput;
    public View searchView;
    public ArrayList resultItems = new ArrayList();

    protected String groupGuid;
    private LaBiProgressDialog progressDialog;
    protected TextView titleView;

    /**
     * Failures while building or showing the dialog are only logged, so the screen carries on
     * without it.
     */
    private void showProgress(int messageId) {
        try {
            this.progressDialog = new LaBiProgressDialog(this);
            this.progressDialog.setTitle(this.getString(R.string.error_title));
            this.progressDialog.setMessage(this.getString(messageId));
            this.progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initTitleBar() {
        this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
        this.titleView = (TextView) this.findViewById(R.id.titleText);
        this.titleView.setText(R.string.select_contacts_title);
        this.backLayout = (LinearLayout) this.findViewById(R.id.backLayout);
        this.backLayout.setOnClickListener(new SelectContactsCancelListener(this));
    }

    /**
     * Does nothing when no dialog is showing; clearing the field makes a second call a no-op.
     */
    final void dismissProgress() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            try {
                this.progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

            this.progressDialog = null;
        }

    }

    /**
     * 按关键字过滤联系人
     *
     * @param contactList 源联系人列表
     * @param key 别名搜索关键字
     * @return 匹配的联系人在返回的列表中
     */
    public ArrayList filterContacts(Hashtable contactList, String key) {
        ArrayList filteredContacts = new ArrayList();
        // Hashtable gives its elements in no fixed order, so the result does not follow insertion
        // order.
        Enumeration enumeration = contactList.elements();

        while (enumeration.hasMoreElements()) {
            Contact contact = (Contact) enumeration.nextElement();
            ContactFilter filterContact = new ContactFilter(contact);
            // A null or empty key keeps every contact.
            if (TextUtils.isEmpty(key)) {
                filteredContacts.add(filterContact);
            } else if (filterContact.matchesKeyword(key)) {
                filteredContacts.add(filterContact);
            }
        }

        return filteredContacts;
    }

    public void initSearchView() {
        this.searchView = this.getLayoutInflater().inflate(
                R.layout.blackbox_contacts_search, null);
        this.searchInput = (EditText) this.searchView
                .findViewById(R.id.inputSearch);
        this.searchInput.setHint(R.string.advance_group_search_tips);
        // 1 is EditorInfo.IME_ACTION_NONE, so the keyboard shows no action key.
        this.searchInput.setImeOptions(1);
        this.searchInput.addTextChangedListener(new SearchTextWatcher(this));
        this.contactList = (ListView) searchView.findViewById(R.id.contactList);
        this.contactList.setDivider(null);
        // A cache color hint of 0 keeps the list background transparent while scrolling.
        this.contactList.setCacheColorHint(0);
        this.contactAdapter = new SelectContactsAdapter(this);
        this.contactList.setAdapter(this.contactAdapter);
        PullToRefreshView refreshView = (PullToRefreshView) searchView
                .findViewById(R.id.refreshView);
        // Pull-to-refresh is turned off in the search view.
        refreshView.setHeaderFooterView(false, false);
        this.containerLayout.addView(this.searchView,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
        // Created after the list and adapter exist, so everything the handler reaches is already
        // set up.
        this.handler = new SelectContactsHandler(this);
    }


    public void setContactGroup(TeamInfo group) {
        this.contactGroup = group;
    }

    public void setGroupGuid(String guid) {
        this.groupGuid = guid;
    }

    public void loadContacts(String contactsStamp) {
        // Each call starts a new task; onCreate passes null as the stamp.
        new SelectContactsLoadTask(this)
                .execute(new String[]{contactsStamp});
    }

    public String getGroupGuid() {
        return groupGuid;
    }

    /**
     * 创建视图
     *
     * @param icicle 当前Activity状态
     */
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_blackbox_contacts);
        initTitleBar();
        containerLayout = (LinearLayout) findViewById(R.id.containerLayout);

        setGroupGuid(getIntent().getStringExtra("advanceGroupGuid"));

        // With no "advanceGroupGuid" extra the guid is null, equals never matches, and
        // contactGroup stays null; otherwise the first matching team wins.
        for (TeamInfo groupInfo : (ArrayList<TeamInfo>) TeamManager.getInstance().getTeams()) {
            if (groupInfo.getTeamId().equals(getGroupGuid())) {
                setContactGroup(groupInfo);
                break;
            }
        }

        // 初始化搜索界面
        initSearchView();
        // 显示进度对话框
        showProgress(R.string.syncdata);
        // 加载联系人列表
        loadContacts(null);
    }
}
