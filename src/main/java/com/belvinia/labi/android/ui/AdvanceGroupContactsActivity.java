/*
 * Lists the advance group's contacts in a pull-to-refresh ListView with a search bar and a bottom
 * bar of three slots. onCreate builds the views and sets a new ContactItemAdapter. It then
 * registers a ContactsActivityHandler with LaBiService and starts a header refresh, or finishes
 * when LaBiService.secureStatus is set. Pull gestures call TeamManager methods chosen by listMode.
 * The selection is read from the ContactFilter entries in getGroupInfo().getRequests(). The bottom
 * slots switch between add/delete/export and merge/label/more.
 */
package com.belvinia.labi.android.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.service.BaseMessageHandler;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.sync.contact.Contact;
import com.belvinia.labi.android.team.ContactFilter;
import com.belvinia.labi.android.team.TeamManager;
import com.belvinia.labi.android.ui.widget.BottomButton;
import com.belvinia.labi.android.ui.widget.LaBiAlertDialog;
import com.belvinia.labi.android.ui.widget.LaBiProgressDialog;
import com.belvinia.labi.android.ui.widget.PullToRefreshView;
import com.belvinia.labi.android.ui.widget.PullToRefreshView.OnFooterRefreshListener;
import com.belvinia.labi.android.ui.widget.PullToRefreshView.OnHeaderRefreshListener;
import com.belvinia.labi.android.push.handler.PushOpener;

import java.util.ArrayList;

public class AdvanceGroupContactsActivity extends AdvanceGroupBaseActivity
		implements OnFooterRefreshListener, OnHeaderRefreshListener {
	public BaseMessageHandler serviceListener;
	PullToRefreshView refreshView;
	private ListView listView;
	public View mainView;
	private LinearLayout searchBar;
	EditText searchInput;
	/**
	 * Reset to 1 each time initTitleViews runs.
	 */
	int currentPage;
	
	ImageButton clearSearchButton;
	
	ContactItemAdapter adapter;
	
	
	public BottomButton addButton;
	public BottomButton deleteButton;
	public BottomButton collectButton;
	public BottomButton mergeButton;
	public BottomButton labelButton;
	public BottomButton moreButton;
	public BottomButton exportButton;
	public LinearLayout bottomLeftLayout;
	public LinearLayout bottomCenterLayout;
	public LinearLayout bottomRightLayout;
	
	private LaBiProgressDialog progressDialog;
	/**
	 * Defaults to 0. A value of 2 makes pulls call refreshTeam and pinTeam; any other value calls
	 * muteTeam and dismissTeam.
	 */
	int listMode;
	
	/**
	 * Each call builds a new ProgressDismissDialog and replaces the reference. Any exception while
	 * building or showing is printed and swallowed.
	 */
	void showProgress(int resource_id){
		try{
			progressDialog = new ProgressDismissDialog(this, this);
			progressDialog.setTitle(getString(R.string.promot));
			progressDialog.setMessage(getString(resource_id));
			progressDialog.show();
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	private void registerService() {
		serviceListener = new ContactsActivityHandler(this);
		LaBiService.addListener(serviceListener);
	}
	
	/**
	 * If secureStatus is set the activity finishes; otherwise the header is put into its
	 * refreshing state.
	 */
	final void startRefreshOrExit(){
		if(LaBiService.secureStatus)
			finish();
		else{
			refreshView.headerRefreshing();
		}
	}
	
	/**
	 * The reference is cleared even if dismiss throws, so a second call does nothing.
	 */
	final void dismissProgress() {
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
	 * Adds mainView to contentLayout without clearing it first, so this is meant to run once.
	 * initBottomButtons runs last and looks up the bottom layouts in the activity window rather
	 * than in mainView.
	 */
	public void initTitleViews() {
		mainView = this.getLayoutInflater().inflate(R.layout.group_contacts, null);
		searchBar = (LinearLayout) mainView.findViewById(R.id.searchBar);
		searchInput = (EditText)mainView.findViewById(R.id.searchInput);
		clearSearchButton = (ImageButton)mainView.findViewById(R.id.clearSearch);
		clearSearchButton.setOnClickListener(new ClearSearchClickListener(this));
		searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
		searchInput.setHint(R.string.notice_no_search_result);
		searchInput.addTextChangedListener(new SearchTextWatcher(this));
		listView = (ListView) mainView.findViewById(R.id.list_view);
		listView.setDivider(null);
		// A transparent cache color hint keeps the list background from being filled while
		// scrolling.
		listView.setCacheColorHint(0);
		refreshView = (PullToRefreshView) mainView
				.findViewById(R.id.main_pull_refresh_view);
		// Enables both header and footer, with this activity as the listener for both.
		refreshView.setHeaderFooterView(true, true);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		
		contentLayout.addView(mainView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		
		currentPage = 1;
		
		initBottomButtons();
	}
	
	/**
	 * With at least one contact, the count is turned into a string for the message, e.g. 3 becomes
	 * "3", and ConfirmSendClickListener receives the list. An empty list only shows a toast.
	 */
	public void confirmDeleteSelected(ArrayList<Contact> primitive_contactList) {
		final ArrayList<Contact> contactList = primitive_contactList;
		int deletCount = contactList.size();
		if (deletCount > 0){
			new LaBiAlertDialog.Builder(this).setTitle(R.string.notice)
					.setMessage(String.format(PushOpener.getString(R.string.delete_confirm_delete_s_contact), ""
							+ deletCount))
					.setPositiveButton(R.string.confirm,
							new ConfirmSendClickListener(this,
									contactList))
					.setNegativeButton(R.string.cancel, new NoOpClickListener(this))
					.show();
		}else{
			Toast.makeText(AdvanceGroupContactsActivity.this, PushOpener.getString(R.string.you_have_not_selected_friends), Toast.LENGTH_LONG)
			.show();
			return;
		}
	}
	
	/**
	 * Creates seven buttons, but only add, delete and export go into the slots here. The others
	 * are held for showSelectionButtons.
	 */
	public void initBottomButtons(){
		bottomLeftLayout = (LinearLayout)findViewById(R.id.bottom_button_left);
		bottomCenterLayout = (LinearLayout)findViewById(R.id.bottom_button_center);
		bottomRightLayout = (LinearLayout)findViewById(R.id.bottom_button_right);
		
		addButton = new BottomButton(this);
		addButton.setImageResource(R.drawable.icon_add);
		addButton
				.setTextViewText(PushOpener.getString(R.string.add_contact));
		addButton.setOnClickListener(new ImportContactsClickListener(this));
		
		deleteButton = new BottomButton(this);
		deleteButton.setImageResource(R.drawable.icon_trash);
		deleteButton
				.setTextViewText(PushOpener.getString(R.string.delete_contact));
		deleteButton.setOnClickListener(new RecycleBinClickListener(this));
		
		collectButton = new BottomButton(this);
		collectButton.setImageResource(R.drawable.icon_collect);
		
		exportButton = new BottomButton(this);
		exportButton.setImageResource(R.drawable.icon_send);
		exportButton.setTextViewText(PushOpener.getString(R.string.out_contact));
		exportButton.setOnClickListener(new FooterRefreshClickListener(this));
		
		labelButton = new BottomButton(this);
		labelButton.setImageResource(R.drawable.icon_table);
		labelButton.setTextViewText(PushOpener.getString(R.string.table));
		labelButton.setOnClickListener(new ToggleModeClickListener(this));
		
		mergeButton = new BottomButton(this);
		mergeButton.setImageResource(R.drawable.icon_merge);
		mergeButton.setTextViewText(PushOpener.getString(R.string.merge));
		mergeButton.setOnClickListener(new ToggleViewClickListener(this));
		
		moreButton = new BottomButton(this);
		moreButton.setImageResource(R.drawable.icon_menu);
		moreButton.setTextViewText(PushOpener.getString(R.string.office_more));
		moreButton.setOnClickListener(new GroupRefreshClickListener(this));
		
		bottomLeftLayout.addView(addButton);
		bottomCenterLayout.addView(deleteButton);
		bottomRightLayout.addView(exportButton);
	}
	
	/**
	 * Same pattern as confirmDeleteSelected, with the share message and a SmsInviteClickListener.
	 */
	public void confirmBatchAction(ArrayList<Contact> primitive_contactList) {
		final ArrayList<Contact> contactList = primitive_contactList;
		int recommend = contactList.size();
		if (recommend > 0){
			new LaBiAlertDialog.Builder(this).setTitle(R.string.notice)
					.setMessage(String.format(PushOpener.getString(R.string.share_confirm_share_s_contact), ""
							+ recommend))
					.setPositiveButton(R.string.confirm,
							new SmsInviteClickListener(this, contactList))
					.setNegativeButton(R.string.cancel, new CancelClickListener(this)).show();
		} else {
			Toast.makeText(AdvanceGroupContactsActivity.this, PushOpener.getString(R.string.you_have_not_selected_friends), Toast.LENGTH_LONG)
			.show();
			// 没有选中的好友
			return;
		}
	}
	/**
	 * Creates a new adapter on each call rather than reusing the old one.
	 */
	public void refreshList(){
		adapter = new ContactItemAdapter(this);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Synchronized on the activity. It returns the entities of matched filters, in request order,
	 * in a new list.
	 */
	public synchronized ArrayList<Contact> getSelectedItems(){
		ArrayList<Contact> resultList = new ArrayList<Contact>();
		for(ContactFilter filter:(ArrayList<ContactFilter>) getGroupInfo().getRequests()){
			if(filter.isMatched()){
				resultList.add(filter.entity);
			}
		}
		return resultList;
	}
	
	
	/**
	 * Always shows the right slot, unlike showNormalButtons.
	 */
	public void showSelectionButtons(){
		bottomLeftLayout.removeAllViews();
		bottomCenterLayout.removeAllViews();
		bottomRightLayout.removeAllViews();
		bottomLeftLayout.addView(mergeButton);
		bottomCenterLayout.addView(labelButton);
		bottomRightLayout.addView(moreButton);
		bottomRightLayout.setVisibility(View.VISIBLE);
	}
	public void showNormalButtons(){
		bottomLeftLayout.removeAllViews();
		bottomCenterLayout.removeAllViews();
		bottomRightLayout.removeAllViews();
		
		bottomLeftLayout.addView(addButton);
		bottomCenterLayout.addView(deleteButton);
		bottomRightLayout.addView(exportButton);
		// Roles "1" and "2" keep the export slot visible. Any other role, or no group info, hides
		// it.
		if(getGroupInfo() != null){
			String role = getGroupInfo().getNotice();
			if("2".equals(role)||"1".equals(role)){
				bottomRightLayout.setVisibility(View.VISIBLE);
			}else{
				bottomRightLayout.setVisibility(View.GONE);
			}
		}else{
			bottomRightLayout.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * initTitleViews must precede refreshList, which needs listView. showNormalButtons runs last
	 * to apply the role-based visibility, and it still runs when startRefreshOrExit has finished
	 * the activity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		showTitle(PushOpener.getString(R.string.title_activity_contacts));
		
		initTitleViews();
		refreshList();
		registerService();
		
		startRefreshOrExit();
		
		showNormalButtons();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (serviceListener != null) {
			LaBiService.removeListener(serviceListener);
			serviceListener = null;
		}
	}
	 
	/**
	 * The footer pull maps listMode 2 to refreshTeam and every other mode to muteTeam.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		if (LaBiService.secureStatus){
			finish();
		} else {
			if(listMode == 2){
			    TeamManager.getInstance().refreshTeam(getGroupInfo());
			}else{
				TeamManager.getInstance().muteTeam(getGroupInfo());
			}
		}
	}
	
	/**
	 * The header pull maps listMode 2 to pinTeam and every other mode to dismissTeam.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if (LaBiService.secureStatus){
			finish();
		} else {
			if(listMode == 2){
				TeamManager.getInstance().pinTeam(getGroupInfo());
			}else{
				TeamManager.getInstance().dismissTeam(getGroupInfo());
			}
		}
	}
	
	/**
	 * Redraws the list so entity changes made while this activity was paused, such as the card's
	 * write-back into a ContactFilter, become visible.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
}
