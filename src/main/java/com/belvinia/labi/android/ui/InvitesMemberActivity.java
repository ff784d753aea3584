/*
 * Runs the screen for picking contacts to invite into one team. onCreate finds the team whose id
 * equals the intent GUID, builds the search box, member list and pull-to-refresh, and registers a
 * service listener and a Handler. It then opens the local tab. The "cloud" tab shows contacts
 * synced through ContactSyncManager: it starts a sync behind a progress dialog when none are
 * cached, and it enables pull-to-refresh. Pulling asks ContactSyncManager to search or sync, or to
 * load more. Static selectedMembers and pendingMembers outlive the activity and are read by other
 * screens such as InviteOverActivity. LaBiService.secureStatus is checked before tab switches and
 * refreshes.
 */
package com.belvinia.labi.android.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.download.DownloadTask;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.push.service.BaseMessageHandler;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.sync.contact.Contact;
import com.belvinia.labi.android.sync.contact.ContactField;
import com.belvinia.labi.android.sync.contact.ContactSyncManager;
import com.belvinia.labi.android.team.ContactFilter;
import com.belvinia.labi.android.team.TeamInfo;
import com.belvinia.labi.android.team.TeamManager;
import com.belvinia.labi.android.ui.widget.LaBiAlertDialog;
import com.belvinia.labi.android.ui.widget.LaBiProgressDialog;
import com.belvinia.labi.android.ui.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

public class InvitesMemberActivity extends LabiActivity implements 
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener{
	
	/**
	 * The refresh callbacks compare it with 2: 2 picks contact search and search paging, any other
	 * value (default 0) picks sync and contact paging.
	 */
	int tabIndex;
	protected LinearLayout listContainer;
	private View contentView;
	private LinearLayout backLayout;
	private LaBiProgressDialog progressDialog;
	private BaseMessageHandler serviceListener;
	public Handler handler;
	/**
	 * Static, so it outlives this activity; InviteOverActivity treats null and empty alike as no
	 * selection.
	 */
	public static ArrayList selectedMembers = null;
	public static ArrayList pendingMembers = new ArrayList();
	protected TeamInfo group = null;
	ImageButton clearButton;
	EditText searchInput;
	protected String guid;
	protected TextView headerView;
	protected TextView titleView;
	
	private LinearLayout tabBar;
	private TextView cloudTab;
	private TextView localTab;
	private LinearLayout actionLayout;
	private LinearLayout footerLayout;
	private LinearLayout searchLayout;
	private ListView memberList;
	/**
	 * Shape expected by filterMembers: every value is cast to Contact.
	 */
	Hashtable memberTable = null;
	ArrayList filteredMembers = new ArrayList();
	private Handler uiHandler = new Handler();
	InvitesMemberContactAdapter memberAdapter;
	/**
	 * Only "cloud" is special; switchTab and setTabColors treat any other value as the local tab.
	 */
	String currentTab = "cloud";
	/**
	 * Replaced by ContactSyncManager's synced list when the cloud tab opens with contacts already
	 * cached.
	 */
	ArrayList searchMembers = new ArrayList();
	ArrayList cloudMembers = new ArrayList();
	ArrayList localMembers = new ArrayList();
	PullToRefreshView pullRefreshView;

	/**
	 * Despite the names, requestCode and resultCode hold string resource ids: the message and the
	 * positive button label used by showMenuDialog.
	 */
	int requestCode;
	int resultCode;
	private ImageView addButton;
	Dialog alertDialog;
	AlertDialog dialog;
	StringBuffer builderBuffer;
    
    void showProgress(int messageId) {
        try {
            this.progressDialog = new LaBiProgressDialog(this);
            this.progressDialog.setTitle(getString(R.string.dialog_title_notice));
            this.progressDialog.setMessage(getString(messageId));
            this.progressDialog.show();
            // Set after show, so back cannot close the dialog; dismissProgress is the way it is
            // closed.
            this.progressDialog.setCancelable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * The active tab gets menu_back_color text on menu_font_color background, and the other tab
     * gets the reverse; any tab value other than "cloud" highlights the local tab.
     */
    private void setTabColors(String tab) {
    	if (tab.equals("cloud")) {
    		this.cloudTab.setTextColor(getResources().getColor(R.color.menu_back_color));
        	this.cloudTab.setBackgroundColor(getResources().getColor(R.color.menu_font_color));
        	this.localTab.setTextColor(getResources().getColor(R.color.menu_font_color));
			this.localTab.setBackgroundColor(getResources().getColor(R.color.menu_back_color));
		} else {
			this.localTab.setTextColor(getResources().getColor(R.color.menu_back_color));
        	this.localTab.setBackgroundColor(getResources().getColor(R.color.menu_font_color));
        	this.cloudTab.setTextColor(getResources().getColor(R.color.menu_font_color));
			this.cloudTab.setBackgroundColor(getResources().getColor(R.color.menu_back_color));
		}
	}
    
    /**
     * Synchronized on the activity. When LaBiService.secureStatus is set, the activity finishes
     * instead of switching, and currentTab keeps its old value.
     */
    final synchronized void switchTab(String tab) {
    	if (LaBiService.secureStatus) {
			finish();
		} else {
        	this.currentTab = tab;
        	if (this.currentTab.equals("cloud")) {
    			// With no cached contacts (null or size 0), it shows a loading dialog and asks for
    			// a sync with "1"; otherwise the cached list is shown at once.
    			if (ContactSyncManager.getInstance().getSyncedContacts() == null ||
						ContactSyncManager.getInstance().getSyncedContacts().size() == 0) {
					showProgress(R.string.loading_contacts);
					// sync contacts
					ContactSyncManager.getInstance().syncContacts("1");
				} else {
					searchMembers = ContactSyncManager.getInstance().getSyncedContacts();
					memberAdapter.notifyDataSetChanged();
				}
				
				// Pull header and footer are enabled only on the cloud tab; the local branch turns
				// both off.
				pullRefreshView.setHeaderFooterView(true, true);
				this.searchInput.setText("");
				this.searchInput.setHint(PushOpener.getString(R.string.search_cloud_contacts));
				// Only the cloud tab reacts to the keyboard search action; the local tab removes
				// it and filters through the text watcher added in initListView.
				this.searchInput.setOnEditorActionListener(new InvitesMemberSearchActionListener(this));
			} else {
				this.clearButton.setVisibility(View.GONE);
				this.searchInput.setText("");
				this.searchInput.setHint(PushOpener.getString(R.string.search_local_contacts));
				this.searchInput.setOnEditorActionListener(null);
				pullRefreshView.setHeaderFooterView(false, false);
			}
        	
        	setTabColors(tab);
        	// Runs for both tabs, after the colours change, so the adapter redraws for the new
        	// currentTab.
        	memberAdapter.notifyDataSetChanged();
		}
    }
    
    private void setupHeader() {
    	getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title2);
        
        this.titleView = (TextView) findViewById(R.id.custom_title_text);
    	this.titleView.setText(R.string.invite_members_title);

        this.backLayout = (LinearLayout) findViewById(R.id.title_back_layout);
        this.tabBar = (LinearLayout) findViewById(R.id.invites_tab_bar);
        this.tabBar.setBackgroundColor(getResources().getColor(R.color.menu_font_color));
        
        this.backLayout.setOnClickListener(new InvitesMemberBackListener(this));
        
        // tab view
        this.cloudTab = (TextView) findViewById(R.id.invites_cloud_tab);
        this.cloudTab.setVisibility(View.VISIBLE);
        this.cloudTab.setText(R.string.invites_tab_cloud);
        this.cloudTab.setOnClickListener(new InvitesMemberCloudTabListener(this));

        this.localTab = (TextView) findViewById(R.id.invites_local_tab);
        this.localTab.setVisibility(View.VISIBLE);
        this.localTab.setText(R.string.invites_tab_local);
        this.localTab.setOnClickListener(new InvitesMemberLocalTabListener(this));
    }
    
    /**
     * Wraps each contact in a ContactFilter. A null or empty filterString keeps all of them;
     * otherwise only those whose matchesKeyword accepts it are kept. For example, 3 contacts with
     * filter "" give 3 entries. Order follows Hashtable enumeration, not names, and
     * synchronization is on the activity, shared with switchTab.
     */
    public synchronized ArrayList filterMembers(Hashtable allContacts, String filterString) {
    	ArrayList filteredContacts = new ArrayList();
    	Enumeration enumeration = allContacts.elements();
    	
    	 while (enumeration.hasMoreElements()) {
    		 Contact currentContact = (Contact) enumeration.nextElement();
    		 ContactFilter contactFilter = new ContactFilter(currentContact);
    		 
    		 if(TextUtils.isEmpty(filterString)){
    			 filteredContacts.add(contactFilter);
    		 } else {
    			 if(contactFilter.matchesKeyword(filterString)){
    				 filteredContacts.add(contactFilter);
    			 }
    		 }
    	 }
    	 
    	 return filteredContacts;
    }
    
    final void showAddDialog() {
    	// "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
    	LayoutInflater layoutInflater = (LayoutInflater) getSystemService("layout_inflater");
    	LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.dynamic_progress, null);
    	
    	AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
    	dialogBuilder.setView(layout);
    	// The shown dialog is kept in the dialog field; dismissProgress does not touch it.
    	dialog = dialogBuilder.show();
    }
    
    final void dismissProgress() {
        // Only a showing dialog is dismissed and cleared; one that never reached the screen keeps
        // its reference.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            try {
                this.progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.progressDialog = null;
        }
    }

	public void registerListener() {
        this.serviceListener = new InvitesMemberResponseHandler(this);
        LaBiService.addListener(this.serviceListener);
        // handler is null until this runs, so code using it must run after onCreate has called
        // registerListener.
        this.handler = new InvitesMemberRefreshHandler(this);
    }
    
    public void setGroup(TeamInfo groupInfo) {
    	this.group = groupInfo;
    }
    
    public void setGuid(String guid) {
    	this.guid = guid;
    }
    
    /**
     * Lists only fields whose category is the string "false", one "type(value)" line each. For
     * example, type "phone" with value "123" becomes "phone(123)" plus a newline, appended after
     * the invite-done text.
     */
    public void showUnsyncedDialog(final ArrayList failedMembers, int failedCount) {
    	StringBuffer contactsBuffer = new StringBuffer();
    	for (Iterator iterator = failedMembers.iterator(); iterator.hasNext();) {
			ContactField nextField = (ContactField) iterator.next();
			
			if (nextField.getCategory().equals("false")) {
				contactsBuffer.append(nextField.getType() + "(" + nextField.getValue() + ")" + "\n");
			}
			
		}
    	
    	alertDialog = 
    			new LaBiAlertDialog.Builder(this)
    			.setTitle(R.string.dialog_title_notice)
    			.setMessage(PushOpener.getString(R.string.invite_done_message) + contactsBuffer.toString())
    			.setPositiveButton(R.string.dialog_got_it, new InvitesMemberInviteDoneListener(this))
    			.show();
    }
    
    public void loadMembers(String pageNumber) {
    	// The page number is passed as the single String argument of InvitesMemberLoadTask.
    	new InvitesMemberLoadTask(this).execute(new String[] { pageNumber });
    }
    
    public void showConfirmDialog(ArrayList selectedContacts, int selectedCount) {
		alertDialog = 
    			new LaBiAlertDialog.Builder(this)
    			.setTitle(R.string.dialog_title_notice)
    			.setMessage(String.format(PushOpener.getString(R.string.invite_confirm_count), "" + selectedCount) + 
    					String.format(PushOpener.getString(R.string.invite_confirm_group), getGroup().getName()))
    			.setPositiveButton(R.string.invite_send, new InvitesMemberSendListener(this, selectedContacts))
    			.setNegativeButton(R.string.invite_not_now, new InvitesMemberDismissListener(this))
    			.show();
	}

    public void initListView() {
    	// Inflated without a parent and attached to listContainer at the end, so onCreate must set
    	// listContainer before calling this.
    	this.contentView = getLayoutInflater().inflate(R.layout.groupcontactlayout, null);
    	this.searchLayout = (LinearLayout) this.contentView.findViewById(R.id.invites_search_layout);
    	this.clearButton = (ImageButton) this.contentView.findViewById(R.id.invites_search_clear);
    	this.clearButton.setOnClickListener(new InvitesMemberClearSearchListener(this));
    	this.searchInput = (EditText) this.contentView.findViewById(R.id.invites_search_input);
    	this.searchInput.setHint(R.string.search_local_contacts);
    	this.searchInput.addTextChangedListener(new InvitesMemberSearchWatcher(this));
    	this.memberList = (ListView) this.contentView.findViewById(R.id.invites_member_list);
    	this.memberList.setDivider(null);
    	// 0 is a transparent cache colour hint for the list background.
    	this.memberList.setCacheColorHint(0);
    	this.memberAdapter = new InvitesMemberContactAdapter(this);
    	this.memberList.setAdapter(this.memberAdapter);
    	this.pullRefreshView = (PullToRefreshView) this.contentView.findViewById(R.id.invites_pull_refresh);
    	
    	// Pull-to-refresh starts disabled; switchTab turns it on only for the cloud tab.
    	pullRefreshView.setHeaderFooterView(false, false);
    	pullRefreshView.setOnHeaderRefreshListener(this);
        pullRefreshView.setOnFooterRefreshListener(this);
        
    	this.listContainer.addView(this.contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    	
    	// The add button and header are looked up in the activity layout, not in contentView.
    	initAddButton();
    }
    
    public void initAddButton() {
    	this.actionLayout = (LinearLayout) findViewById(R.id.invites_action_layout);
    	this.footerLayout = (LinearLayout) findViewById(R.id.invites_footer_layout);
    	// Created in code and appended to actionLayout, so each call adds one more button.
    	this.addButton = new ImageView(this);
    	this.addButton.setImageResource(R.drawable.invite_add_button);
    	this.addButton.setOnClickListener(new InvitesMemberCloseListener(this));
    	this.actionLayout.addView(this.addButton);
    	this.headerView = (TextView) findViewById(R.id.invites_header_text);
    	this.headerView.setText(PushOpener.getString(R.string.invite_selected_contacts));
    	this.headerView.setVisibility(View.VISIBLE);
    	this.headerView.setOnClickListener(new InvitesMemberConfirmListener(this));
    }
    
    public String getGuid() {
    	return this.guid;
    }

    public TeamInfo getGroup() {
    	return this.group;
    }
    
    public void showMenuDialog() {
		// Notice "2" with membership key "0" selects the get-membership message and button, and
		// any other key selects the upgrade pair. Any other notice selects limit-reached with ok.
		if (getGroup().getNotice().equals("2")) {
			DownloadTask downloadTask = LaBiService.instance.getMembershipInfo();
			if(downloadTask.getKey().equals("0")) {
				requestCode = R.string.invites_limit_get_membership;
				resultCode = R.string.invite_button_get_membership;
			} else {
				requestCode = R.string.invites_limit_upgrade_membership;
				resultCode = R.string.invite_button_upgrade;
			}
		} else {
			requestCode = R.string.invites_limit_reached;
			resultCode = R.string.invite_button_ok;
		}
		
		// Limit-reached gets one "got it" button; the membership messages get the chosen positive
		// button and cancel.
		if(requestCode == R.string.invites_limit_reached)
			new LaBiAlertDialog.Builder(this)
					.setTitle(R.string.invite_status_title)
					.setMessage(PushOpener.getString(requestCode))
					.setPositiveButton(PushOpener.getString(R.string.dialog_got_it), new InvitesMemberDismissListener2(this))
					.show();
		else
			new LaBiAlertDialog.Builder(this)
					.setTitle(R.string.invite_status_title)
					.setMessage(PushOpener.getString(requestCode))
					.setPositiveButton(resultCode, new InvitesMemberUpgradeListener(this))
					.setNegativeButton(R.string.dialog_negative_cancel, new InvitesMemberCancelListener(this))
					.show();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.advancdgroupactivity);
        
        setupHeader();
        
        this.listContainer = (LinearLayout) findViewById(R.id.invites_list_container);

        setGuid(getIntent().getStringExtra("advanceGroupGuid"));
        // Linear search over all teams comparing getTeamId with the intent GUID; the first match
        // wins, and no match leaves group null.
        Iterator teamIterator = TeamManager.getInstance().getTeams().iterator();
        
        while (teamIterator.hasNext()) {
            TeamInfo nextTeam = (TeamInfo) teamIterator.next();
            if (nextTeam.getTeamId().equals(getGuid())) {
                setGroup(nextTeam);
                break;
            }
        }
        
        initListView();
        
        registerListener();
        
        // Must follow initListView and setupHeader, because switchTab uses the tabs, search input,
        // clear button, refresh view and adapter they create.
        switchTab("local");
    }
    
    protected void onDestroy() {
        // The progress dialog is closed before superclass teardown, and the service listener is
        // removed after it.
        dismissProgress();
        super.onDestroy();
        
        if(this.serviceListener != null) {
            LaBiService.removeListener(this.serviceListener);
            this.serviceListener = null;
        }
    }

	/**
	 * Does nothing while secureStatus is set; the view argument is not read.
	 */
	public void onFooterRefresh(PullToRefreshView view) {
		if(!LaBiService.secureStatus) {
			if(tabIndex == 2)
				ContactSyncManager.getInstance().loadMoreSearchResults("1");
			else
				ContactSyncManager.getInstance().loadMoreContacts("1");
		}
	}

	/**
	 * Pulling the header asks ContactSyncManager to search again when tabIndex is 2, and to sync
	 * contacts otherwise, both with "1".
	 */
	public void onHeaderRefresh(PullToRefreshView view) {
		if(!LaBiService.secureStatus) {
			if(tabIndex == 2)
				ContactSyncManager.getInstance().searchContacts("1");
			else
				ContactSyncManager.getInstance().syncContacts("1");
		}
	}
}
