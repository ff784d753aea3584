/*
 * SMS backup screen showing synced messages in a pull-to-refresh list, with a search box, a
 * title-bar menu and contact-based recovery. Pulling the header runs SmsSyncTask with true and the
 * footer with false, and the header refresh also starts on open when online. Search text opens
 * MessageSearchActivity, and the menu opens RestoreMessageActivity. A contact picked with request
 * code 1 yields phone numbers; after confirmation they are posted to SyncScheduler as event type
 * 16. A result for deleteRequestCode removes the entry from the static selectedMessages.
 * LaBiService.isOffline blocks network actions throughout.
 */
package com.belvinia.labi.android.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.sync.engine.SyncScheduler;
import com.belvinia.labi.android.sync.sms.SmsPageInfo;
import com.belvinia.labi.android.ui.widget.LaBiAlertDialog;
import com.belvinia.labi.android.ui.widget.PullToRefreshView;
import com.belvinia.labi.android.ui.widget.Singlebutton;
import com.belvinia.labi.android.ui.widget.SyncStatusItem;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.analytics.Analytics;

import java.util.ArrayList;

/**
 * 说明：信息备份显示界面
 */
public class LaBiMessageSyncActivity extends BackupActivity implements
		View.OnClickListener, PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener {
	private final String syncTag = "sync.SmsThread.get";

	LinearLayout bottomBar;

	ListView messageList;
	ImageView moreButton;
	View hintView;

	/**
	 * Passed as the page number of every recovery request; nothing in this class changes it from
	 * 0.
	 */
	int pageNumber = 0;
	/**
	 * Sent as the pages value of each recovery request.
	 */
	private int recoveryLimit = 200;
	/**
	 * Evaluates to 10086; onActivityResult uses it to tell delete results apart from the contact
	 * pick (1).
	 */
	int deleteRequestCode = 1000 * 10 + 86;
	
	int searchLimit = 20;
	
	/**
	 * Static, so it is shared by every instance; delete results remove entries from it by
	 * position.
	 */
	public static ArrayList selectedMessages = new ArrayList();
	public static int syncedCount;
	
	/**
	 * Confirm starts the recovery and closes the dialog. Cancel empties the caller's list and the search box.
	 */
	private void showConfirmDialog(final ArrayList numbers) {
		LaBiAlertDialog.Builder builder = new LaBiAlertDialog.Builder(this);
		builder.setTitle(R.string.function_prompt);
		builder.setMessage(R.string.sync_history_confirm_message);
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Uses the pageNumber field, which is still 0 here.
						startSmsRecovery(numbers, pageNumber);
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Clears the caller's list and the search box, so a cancelled recovery leaves
				// nothing behind.
				numbers.clear();
				editText.setText("");
			}});
		
		
		builder.create().show();
	}
	
	/**
	 * Wraps the numbers with page and pages in an SmsPageInfo and posts it as event type 16, the
	 * same type onClick checks for to detect a recovery already in progress.
	 */
	final void startSmsRecovery(ArrayList numbers,int page){
		Analytics.trackEvent("sms_recovery", "start", "manual");

		SmsPageInfo smsRecovery = new SmsPageInfo();
		smsRecovery.setPages(recoveryLimit);
		smsRecovery.setPage(page);
		smsRecovery.setItems(numbers);
		SyncScheduler.postRestEvent(16,
				smsRecovery);
	}

	private void updateSyncState() {
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.mytitle);

		TextView text = (TextView) findViewById(R.id.TitleText);
		text.setText(this.getString(R.string.sync_sms));
		// The back area of the title bar finishes the screen.
		syncContainer = (LinearLayout) findViewById(R.id.BackBtn);
		syncContainer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		ImageView backImage = (ImageView) findViewById(R.id.LeftTopImage);
		backImage.setVisibility(View.VISIBLE);
		// The left icon opens the sliding activity instead of going back.
		backImage.setImageResource(R.drawable.net_login);
		backImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openSlidingActivity();
			}
		});

		moreButton = (ImageView) findViewById(R.id.MoreBtn);
		moreButton.setVisibility(View.VISIBLE);
		moreButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showPopupMenu();
			}
		});
	}

	/**
	 * 说明：点击搜索按钮显示
	 */
	final void showNoticeProgress(){
		LogUtils.logInfo("LaBiMessageSyncActivity", "doMessageSearch start()");
		// When offline this returns before hiding the keyboard or tracking the event, so nothing
		// changes on screen.
		if (LaBiService.isOffline){
			return;
		}
		Analytics.trackEvent("message_search", "start", "manual");
		
		// The keyboard is hidden before the search screen opens.
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		
		// The text is passed unchanged as the "search" extra, including an empty string.
		String search = editText.getText().toString();
		
		Intent intent = new Intent();
		intent.putExtra("search", search);
		intent.setClass(this.getApplicationContext(), MessageSearchActivity.class);
		this.startActivity(intent);
	}

	/**
	 * 打开备份菜单
	 */
	@Override
	public void showPopupMenu() {

		View view = getLayoutInflater().inflate(R.layout.popwindow, null);

		LinearLayout morePopLayout = (LinearLayout) view.findViewById(R.id.messages_popupwindwo);

		LinearLayout transparentLayout = (LinearLayout) view
				.findViewById(R.id.transparent_layout);
		
		transparentLayout.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dismissPopup();
			}
		});

		this.popupWindow = new PopupWindow(morePopLayout,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, false);
		
		
		LinearLayout divider = (LinearLayout)view.findViewById(R.id.line5);		
		divider.setVisibility(View.GONE);
		divider = (LinearLayout)view.findViewById(R.id.line6);
		divider.setVisibility(View.GONE);
				  
		divider = (LinearLayout)view.findViewById(R.id.line7);
		divider.setVisibility(View.GONE);
		
		divider = (LinearLayout)view.findViewById(R.id.line9);
		divider.setVisibility(View.GONE);
		
		Singlebutton button = (Singlebutton) morePopLayout.findViewById(R.id.layout1);				
		button.setLeftImage(R.drawable.option_menu_icon_pull_refresh);		
		button.setRightText(getPopupText());
		button.setTextColorSize(getResources().getColor(R.color.white), 22);
		button.setClickStyle();		
		// Routed to this activity's onClick, which handles only R.id.layout1.
		button.setOnClickListener(this);
		
		button = (Singlebutton) morePopLayout.findViewById(R.id.layout2);				
		button.setLeftImage(R.drawable.option_menu_icon_message_selected);		
		button.setRightText(this.getString(R.string.sync_history));
		button.setTextColorSize(getResources().getColor(R.color.white), 22);
		button.setClickStyle();		
		button.setOnClickListener(
				new View.OnClickListener() {	
					@Override
					public void onClick(View v) {
					
						if(LaBiService.isOffline)
							return;
						Intent intent = new Intent();
						intent.setClass(LaBiMessageSyncActivity.this, RestoreMessageActivity.class);
						// Started with request code 100; onActivityResult acts only on codes 1 and
						// deleteRequestCode, so this result is ignored.
						LaBiMessageSyncActivity.this.startActivityForResult(intent,100);
					}
				}
			);
		
		morePopLayout.setFocusableInTouchMode(true);
		
		morePopLayout.measure(0, 0);

		this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
		this.popupWindow.setFocusable(true);
		this.popupWindow.setContentView(morePopLayout);
		View parent = this.findViewById(R.id.TitleRelativeLayout);
		int screenWidth = this.getWindowManager().getDefaultDisplay()
				.getWidth();
		// Right-aligns the menu 10 px from the screen edge, for example 480 − 200 − 10 = 270.
		int x = screenWidth - morePopLayout.getMeasuredWidth() - 10;
		int y = 0;
		this.popupWindow.showAsDropDown(parent, x, y);

		this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});
	}
	
	
	@Override
	public String getPopupText()
	{
		return this.getString(R.string.function_prompt); 
	}
	
	@Override
	public void onPopupAction()
	{
		// Offline sends the user to the sliding activity; online starts a header refresh, which
		// calls onHeaderRefresh.
		if(LaBiService.isOffline)
			openSlidingActivity();
		else
			pullRefreshView.headerRefreshing();
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch(v.getId()) {
		case R.id.layout1: {
			dismissPopup();
			// A queued event of type 16 means a recovery is still running, so a toast is shown
			// instead of opening the restore screen.
			if(SyncScheduler.getInstance().findEventByType(16)==null)
			{
				intent = new Intent();
				intent.setClass(this, RestoreMessageActivity.class);
				this.startActivity(intent);
			}else{
				Toast.makeText(this.getApplicationContext(), this.getString(R.string.sms_recoverying), Toast.LENGTH_LONG).show();
			}
			break;
		}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		ArrayList numbers = null;
		
		// A null intent is ignored for every request code, including a cancelled pick.
		if(intent!=null){
			// Request 1 is a contact pick whose result URI is read for the contact's id.
			if (requestCode == 1) {
				if (resultCode == RESULT_OK) {
					Uri contactData = intent.getData();
					String contactId = null;
					Cursor cursor = LaBiApp.getInstance().getContentResolver()
							.query(contactData, null, null, null, null);
					if (cursor != null && cursor.moveToNext()) {
						// Contacts without a phone number give no numbers, so no confirmation
						// dialog appears.
						if (cursor
								.getInt(cursor
										.getColumnIndexOrThrow(Contacts.HAS_PHONE_NUMBER)) > 0) {
							contactId = cursor.getString(cursor.getColumnIndexOrThrow(Contacts._ID));
							Cursor phoneCursor = this
									.getContentResolver()
									.query(Phone.CONTENT_URI,null,Phone.CONTACT_ID + " = " + contactId,null, null);
							if (phoneCursor != null) {
								numbers = new ArrayList();
								while (phoneCursor.moveToNext()) {
									numbers .add(phoneCursor.getString(phoneCursor.getColumnIndexOrThrow(Phone.NUMBER)));
								}
							}
							if (phoneCursor != null) {
								phoneCursor.close();
							}
						}
					}
					if (cursor != null) {
						cursor.close();	
					}
				}
				// The confirmation dialog appears only when at least one number was found.
				if(numbers!=null&&numbers.size()>0)
				{
					showConfirmDialog(numbers);
				}
				// Set for every request-1 result that reaches this point, whether or not a contact
				// was picked.
				resumeFromPassword = true;
			} else if (requestCode == deleteRequestCode) {
				Bundle extras = intent.getExtras();
				
				if(resultCode == RESULT_OK) {
					// Index of the deleted message; -1 means nothing to remove.
					int positions = extras.getInt("positions");
					if(positions!=-1) {
						// remove(int) deletes by index, so the adapter is refreshed right after to
						// match.
						selectedMessages.remove(positions);
						Toast.makeText(this, getString(R.string.sync_history_delete_success), Toast.LENGTH_LONG).show();
						((BaseAdapter)messageList.getAdapter()).notifyDataSetChanged();
					}
				} else {
					// Without RESULT_OK, a reported change triggers a full resync, but only when
					// online.
					boolean isChange = extras.getBoolean("isChange");
					if(isChange && !LaBiService.isOffline)
					{
						new SmsSyncTask(this).execute(true);
					}
				}
			}
		}
	}

	/**
	 * @param savedInstanceState
	 * 说明：初始化各种资源
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard closed when the screen opens, even though the search box is on it.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.message_sync_layout);
		
		updateSyncState();
		
		slideView = (LinearLayout)findViewById(R.id.slideLinearLayout);
		syncItem = (SyncStatusItem)findViewById(R.id.syncItem);
		bottomBar = (LinearLayout)findViewById(R.id.bottom_bar);
		initServiceHandler();
		syncItem.setService(1);
		
		editText = (EditText)findViewById(R.id.searchEditText);
		closeImage = (ImageView) findViewById(R.id.search_support);
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
								
				// Any of these editor actions starts the search; returning false leaves the
				// default editor handling in place.
				if (actionId == EditorInfo.IME_NULL
						|| actionId == EditorInfo.IME_ACTION_DONE 
						|| actionId == EditorInfo.IME_ACTION_GO 
						|| actionId == EditorInfo.IME_ACTION_NEXT 
						|| actionId == EditorInfo.IME_ACTION_SEARCH 
						|| actionId == EditorInfo.IME_ACTION_SEND) {
					
					showNoticeProgress();
					return false;
				}
				return false;
			}
		});
		
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				View layout = null;
				// Focus swaps the header and bottom bar for the search layout, and losing focus
				// swaps them back.
				if(hasFocus)
				{
					layout = findViewById(R.id.bottom_bar);
					layout.setVisibility(View.GONE);
					findViewById(R.id.searchLayout).setVisibility(View.VISIBLE);
					findViewById(R.id.headerLayout).setVisibility(View.GONE);			
				}
				else
				{
					findViewById(R.id.searchLayout).setVisibility(View.GONE);
					findViewById(R.id.headerLayout).setVisibility(View.VISIBLE);
					layout = findViewById(R.id.bottom_bar);
					layout.setVisibility(View.VISIBLE);
				}
			}
		});

		pullRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        pullRefreshView.setHeaderFooterView(true,true);
		
		messageList = (ListView) findViewById(R.id.messages);	
		messageList.setAdapter(new SmsListAdapter(this));
		messageList.setDivider(null);
		// A transparent cache colour hint keeps the list background from showing a solid colour
		// while scrolling.
		messageList.setCacheColorHint(0);
		
        pullRefreshView.setOnHeaderRefreshListener(this);
        pullRefreshView.setOnFooterRefreshListener(this);
        // When online, opening the screen starts a header refresh, which runs SmsSyncTask(true)
        // through onHeaderRefresh.
        if(!LaBiService.isOffline)
        	pullRefreshView.headerRefreshing();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		if(LaBiService.isOffline)
			return;
		// The footer passes false to SmsSyncTask, and the header passes true.
		new SmsSyncTask(this).execute(false);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if(LaBiService.isOffline)
			return;
		new SmsSyncTask(this).execute(true);
	}
}
