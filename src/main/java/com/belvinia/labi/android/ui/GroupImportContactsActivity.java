/*
 * Lets the user choose contacts to add to a team. onCreate takes the team id from the
 * "advanceGroupGuid" extra and scans TeamManager's teams for a match. It then builds the search
 * box, list and bottom bar, registers a GroupImportHandler with LaBiService, shows a loading
 * dialog and starts GroupContactsLoadTask with a null key. filterContacts wraps each contact in a
 * ContactFilter and keeps all of them when the keyword is empty. The public selectedContacts and
 * pendingContacts lists are shared with the helper listener and handler classes that receive this
 * activity. onDestroy removes the service listener again.
 */
package com.belvinia.labi.android.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.team.ContactFilter;
import com.belvinia.labi.android.team.TeamInfo;
import com.belvinia.labi.android.team.TeamManager;
import com.belvinia.labi.android.push.download.DownloadTask;
import com.belvinia.labi.android.push.service.BaseMessageHandler;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.sync.contact.Contact;
import com.belvinia.labi.android.ui.widget.LaBiAlertDialog;
import com.belvinia.labi.android.ui.widget.LaBiProgressDialog;
import com.belvinia.labi.android.ui.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class GroupImportContactsActivity extends LabiActivity {
	protected String groupGuid;
	protected TeamInfo group = null;
	protected LinearLayout contentContainer;
	protected TextView titleView;
	protected TextView actionText;
	public BaseMessageHandler serviceCallback;
	
	public ImageView addIcon;
	public LinearLayout addContainer;
	public View contentView;
	/**
	 * Contacts table whose values filterContacts enumerates. It stays null until something outside
	 * onCreate assigns it.
	 */
	Hashtable contacts = null;
	public ArrayList selectedContacts = new ArrayList();
	public ArrayList pendingContacts = new ArrayList();
	private EditText searchInput;  
	private LinearLayout searchBar;
	GroupContactsAdapter contactAdapter;
	AlertDialog loadingDialog;
	private LaBiProgressDialog progressDialog;   
	public LinearLayout bottomBar;
	private ListView listView;
	public LinearLayout backButton;
	public Handler handler;   
	/**
	 * Defaults for showStatusDialog, which overwrites them on every call.
	 */
	int messageRes = R.string.group_free;
	int buttonRes = R.string.open_group_setting_free;
	
	/**
	 * Each call replaces the progressDialog field with a new dialog. Any exception from building
	 * or showing it is printed and swallowed, so the screen stays open.
	 */
	void showProgress(int id) {
		try {
			progressDialog = new LaBiProgressDialog(this);
			progressDialog.setTitle(getString(R.string.alert_title));
			progressDialog.setMessage(getString(id));
			progressDialog.show();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}	
	
	private void initTitleBar(){
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.title_bar);
		titleView = (TextView)findViewById(R.id.title_info);
		titleView.setText(R.string.add_contact);

		backButton = (LinearLayout) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new GroupImportCloseListener(this));		
	}

	/**
	 * Inflates dialog_progress into a plain AlertDialog and keeps it in loadingDialog. It is
	 * separate from progressDialog, and each must be dismissed on its own.
	 */
	final void showLoadingDialog() {
		LinearLayout layout = (LinearLayout)((LayoutInflater)getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.dialog_progress, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);
		loadingDialog = builder.show();
	}

	/**
	 * Dismisses only a dialog that is showing, then nulls the field, so later calls do nothing.
	 */
	final void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			progressDialog = null;
		}		
	}

	/**
	 * Hashtable enumeration order is unspecified, so the result order is not stable between calls.
	 * For example, a null or "" keyword returns a wrapper for every contact, while any other
	 * keyword keeps only contacts whose matchesKeyword returns true.
	 */
	public ArrayList filterContacts(Hashtable contacts, String keyWord) {
		ArrayList ret = new ArrayList();

		Enumeration i = contacts.elements();
		while (i.hasMoreElements()) {
			Contact contact = (Contact) i.nextElement();
			ContactFilter filter = new ContactFilter(contact);

			if (TextUtils.isEmpty(keyWord)) {
				ret.add(filter);
			} else {
				if ((filter.matchesKeyword(keyWord))) {
					ret.add(filter);
				}
			}
		}

		return ret;
	}	
	
	/**
	 * Each registration must be matched by removeListener. onDestroy does this through the
	 * serviceCallback field.
	 */
	public void registerService() {
		serviceCallback = new GroupImportHandler(this);
		LaBiService.addListener(serviceCallback);
	}
	
	public void setGroup(TeamInfo group) { 
		this.group = group;
	}
	
	public void setGroupGuid(String guid) { 
		this.groupGuid = guid;
	}
		
	/**
	 * The selection count goes into groupcnt_reminder as a string, so 3 chosen contacts fill the
	 * placeholder with "3".
	 */
	public void showConfirmDialog(ArrayList selectedList) {
		new LaBiAlertDialog.Builder(this)
		.setTitle(R.string.alert_title)
		.setMessage(String.format(
				PushOpener.getString(R.string.groupcnt_reminder), selectedList.size() + ""))
		.setPositiveButton(R.string.accept, new GroupImportConfirmListener(this))
		.setNegativeButton(R.string.refuse, new GroupImportNoopListener(this))
		.show();
	}	
	
	/**
	 * Loads asynchronously on a new task each call. onCreate passes null as the key.
	 */
	public void loadContacts(String key) {
		new GroupContactsLoadTask(this).execute(key);
	}    
	
	/**
	 * contentContainer must already be set, because the inflated view is appended to it. onCreate
	 * assigns it first. The refresh handler is created last, after the list and bottom bar exist.
	 */
	public void initContactList() {
		contentView = getLayoutInflater().inflate(R.layout.main_imports, null);
		searchBar = (LinearLayout) contentView.findViewById(R.id.searchbar);
		searchInput = (EditText) contentView.findViewById(R.id.search_input);
		searchInput.setHint(R.string.contacts_imports_search);
		searchInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
		searchInput.addTextChangedListener(new ContactSearchWatcher(this));

		listView = (ListView) contentView.findViewById(R.id.list);		 

		listView.setDivider(null);		
		listView.setCacheColorHint(0); 
		contactAdapter = new GroupContactsAdapter(this);
		listView.setAdapter(contactAdapter);

		PullToRefreshView pullToRefreshView = (PullToRefreshView)contentView.findViewById(R.id.pull_refresh_list);
		pullToRefreshView.setHeaderFooterView(false,false);
		
		contentContainer.addView(contentView,
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));   
		initBottomBar();
		handler = new GroupImportRefreshHandler(this);		
	}
	
	/**
	 * These lookups go through the activity window, which already holds the bottom-bar views. The
	 * plus icon is built in code and added to add_container.
	 */
	public void initBottomBar() {
		addContainer = (LinearLayout) findViewById(R.id.add_container);
		bottomBar = (LinearLayout) findViewById(R.id.bottombar);
		addIcon = new ImageView(this);
		addIcon.setImageResource(R.drawable.fotter_add_normal);
		addIcon.setOnClickListener(new GroupImportBackListener(this));
		addContainer.addView(addIcon);
		
		actionText = (TextView) findViewById(R.id.send_btn);
		actionText.setText(PushOpener.getString(R.string.start_group_confirm));
		actionText.setVisibility(View.VISIBLE);
		actionText.setOnClickListener(new GroupImportSubmitListener(this));		   	
	}  
	
	public String getGroupGuid() {
		return this.groupGuid;
	}
	
	public TeamInfo getGroup() {
		return this.group;
	}	
	
	/**
	 * Needs a non-null group. With notice "2": a membership key of "0" selects the apply-to-buy
	 * texts, and any other key selects the auto-buy texts. If the task or its key is null, the
	 * texts from the previous call remain. Any other notice selects the free texts.
	 */
	public void showStatusDialog() {
		if (getGroup().getNotice().equals("2")) {
			DownloadTask task = LaBiService.instance.getMembershipInfo();
			if (task != null && task.getKey() != null) {
				String key = task.getKey();
				if (key.equals("0")) {
					messageRes = R.string.group_applybuy;
					buttonRes = R.string.open_group_applybuy;
				} else {
					messageRes = R.string.group_autobuy;
					buttonRes = R.string.open_group_setting_autobuy;
				}
			}
		} else {
			messageRes = R.string.group_free;
			buttonRes = R.string.open_group_setting_free;
		}
		
		// only an OK button for this message; the others offer an action
		if (messageRes == R.string.group_free) {
			new LaBiAlertDialog.Builder(this)
			.setTitle(R.string.group_detail)
			.setMessage(PushOpener.getString(messageRes))
			.setPositiveButton(PushOpener.getString(R.string.ok), new GroupImportCancelDialogListener(this))
			.show();
		} else {
			new LaBiAlertDialog.Builder(this)
			.setTitle(R.string.group_detail)
			.setMessage(PushOpener.getString(messageRes))
			.setPositiveButton(buttonRes, new GroupImportMenuListener(this))
			.setNegativeButton(R.string.cancel, new GroupImportCancelListener(this))
			.show();
		}		
	}
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);		
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);		
		setContentView(R.layout.main_chooser);
		initTitleBar();
		contentContainer = (LinearLayout)findViewById(R.id.main_container);
		// group stays null if no team's id equals this extra.
		setGroupGuid(getIntent().getStringExtra("advanceGroupGuid"));
		TeamManager teamManager = TeamManager.getInstance();
		for (TeamInfo team : (ArrayList<TeamInfo>) teamManager.getTeams()) {
			if (team.getTeamId().equals(getGroupGuid())) {
				setGroup(team);
				break;
			}
		}			
		initContactList();   		
		registerService();
		// The loading dialog appears before the load task starts, so it covers the wait for
		// contacts.
		showLoadingDialog();
		loadContacts(null);		
	}

	@Override
	protected void onDestroy(){		
		super.onDestroy();		
		// Removing and nulling the listener stops LaBiService from delivering to a destroyed
		// screen, and makes a second onDestroy a no-op.
		if (serviceCallback != null) {
			LaBiService.removeListener(serviceCallback);
			serviceCallback = null;
		} 
	}
}
