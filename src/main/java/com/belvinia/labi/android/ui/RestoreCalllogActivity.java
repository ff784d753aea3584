/*
 * Lets the user choose which call logs to restore through three tab modes: a fixed count, a day
 * range, or picking entries by contact from a paged pull-to-refresh list. The choice is then
 * passed to SyncScheduler. mode records the active tab, and daysIndex and countIndex keep the
 * checked option across tab switches. Users who are not logged in see the last option marked VIP
 * and get a limit dialog when pulling for more entries. Header and footer pulls start
 * RestoreCalllogSyncTask only while LaBiService.secureStatus is false.
 */
package com.belvinia.labi.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.sync.calllog.RestoreParams;
import com.belvinia.labi.android.sync.engine.SyncScheduler;
import com.belvinia.labi.android.ui.widget.LaBiAlertDialog;
import com.belvinia.labi.android.ui.widget.NoScrollListView;
import com.belvinia.labi.android.ui.widget.PullToRefreshView;
import com.belvinia.labi.android.ui.widget.TableTitleView;
import com.belvinia.labi.android.utility.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;

public class RestoreCalllogActivity extends LabiActivity implements
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
	private final String syncTag = "sync.CrcThread.get";

	private TableTitleView tabs;

	private LinearLayout backLayout;

	private LinearLayout contentLayout;

	private Button actionButton;

	private LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
			LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

	public int daysIndex = 0;// dayOptions

	public int countIndex;// countOptions

	/**
	 * formatLabel places each entry into a string resource. For users who are not logged in, the
	 * last entry of each array gets the VIP suffix.
	 */
	String[] dayOptions = new String[] { "14", "N" };

	String[] countOptions = new String[] { "200", "N" };

	String mode;
	
	PullToRefreshView refreshView;

	ListView listView;

	private CalllogListAdapter adapter;

	ArrayList callLogs = new ArrayList();
	
	private HashMap pendingMap = new HashMap();

	int page;

	LaBiAlertDialog alertDialog;
	
	/**
	 * Starts at 10 and becomes 50 once a logged-in user pulls the footer; nothing in this class
	 * sets it back.
	 */
	int pageSize = 10;
	
	ArrayList pendingItems = new ArrayList();


	public RestoreCalllogActivity() {
		super();
		// The adapter is created here, so it already exists when onCreate attaches it to the list.
		adapter = new CalllogListAdapter(this);
	}

	String formatLabel(String label, int id) {
		// Puts label into the resource's format string; a format containing %s with label "14"
		// returns that text with 14 in place of %s.
		String fullLabel = null;
		String format = this.getString(id);
		fullLabel = String.format(format, label);
		return fullLabel;
	}

	private void initToolbar() {
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_bar_pro);
		((TextView) findViewById(R.id.titleTv))
				.setText(getString(R.string.homeSingleCrc));
		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		backLayout.setOnClickListener(new RestoreCalllogFinishClickListener(this));
	}

	void showInputDialog(int titleId,
			final CalllogInputCallback callback) {
		// Builds a prompt with a number-only field. Confirm passes the EditText and callback to
		// CalllogInputPositiveListener, and cancel passes the callback to
		// CalllogInputDialogListener.
		LinearLayout alertLayout = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.prompt_dialog, null);
		TextView messageTextView = (TextView) alertLayout
				.findViewById(R.id.message);

		EditText caller = (EditText) alertLayout.findViewById(R.id.caller);
		messageTextView.setText(titleId);
		caller.setInputType(InputType.TYPE_CLASS_NUMBER);

		LaBiAlertDialog.Builder alertDialog = new LaBiAlertDialog.Builder(this);
		alertDialog
				.setTitle(R.string.dialog_msg_title)
				.setView(alertLayout)
				.setPositiveButton(R.string.confirm,
						new CalllogInputPositiveListener(this, caller, callback))
				.setNegativeButton(R.string.cancel,
						new CalllogInputDialogListener(this, callback)).show();
	}

	/**
	 * Packs the selection, direction, count type and page size into RestoreParams and hands them
	 * to SyncScheduler. The call records an analytics event first.
	 */
	final void startRestoreSync(ArrayList items, int direction, int countType,
			int pageSize) {
		Analytics.trackEvent("call_recovery", "start", "manual");

		RestoreParams params = new RestoreParams();

		params.setCount(countType);
		params.setMode(direction);
		params.setItems(items);
		params.setPageSize(pageSize);
		SyncScheduler.postRestEvent(4096, params);
	}

	final void showDayList() {
		// Hides the pull list and fills contentLayout with a new single-choice list on each call,
		// with daysIndex checked. Header and footer pulls are switched off for this mode.
		mode = "byDays";
		refreshView.setVisibility(View.GONE);
		contentLayout.removeAllViews();
		contentLayout.setVisibility(View.VISIBLE);

		NoScrollListView listView = new NoScrollListView(this);
		refreshView.setHeaderFooterView(false, false);

		String[] items = new String[dayOptions.length];
		for (int i = 0; i < dayOptions.length; i++) {
			items[i] = this.formatLabel(dayOptions[i], R.string.callLogSep);
		}

		// Only the final option is marked; with the two dayOptions that is index 1.
		if (!LaBiService.instance.isLoggedIn())
			items[dayOptions.length - 1] += "(" + getString(R.string.VIP) + ")";

		ArrayAdapter aa = new ArrayAdapter(this,
				R.layout.list_single_choice_item, R.id.item_text, items);

		listView.setAdapter(aa);
		listView.setItemChecked(daysIndex, true);
		listView.setOnItemClickListener(new RestoreCalllogCountItemClickListener(this, items, aa));
		contentLayout.addView(listView, itemParams);
	}

	final void showContactList() {
		// Shows the pull list and turns header and footer pulls back on. A header refresh starts
		// only while callLogs is empty, so returning to this tab keeps pages already loaded.
		mode = "byContact";
		refreshView.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.GONE);
		refreshView.setDividerDrawable(new ColorDrawable(Color.BLACK));
		refreshView.setHeaderFooterView(true, true);

		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		if(callLogs.size() <= 0)
			refreshView.headerRefreshing();
	}

	final void showCountList() {
		// Works like showDayList but checks countIndex. onCreate calls it last, so the count tab
		// is the first view shown.
		mode = "byCount";
		contentLayout.removeAllViews();
		contentLayout.setVisibility(View.VISIBLE);
		refreshView.setVisibility(View.GONE);

		NoScrollListView listView = new NoScrollListView(this);
		String[] items = new String[countOptions.length];
		for (int i = 0; i < countOptions.length; i++) {
			items[i] = this.formatLabel(countOptions[i], R.string.callLogCount);
		}
		
		if (!LaBiService.instance.isLoggedIn())
			items[countOptions.length - 1] += "(" + getString(R.string.VIP) + ")";
		
		ArrayAdapter aa = new ArrayAdapter(this,
				R.layout.list_single_choice_item, R.id.item_text, items);
		listView.setAdapter(aa);
		listView.setItemChecked(countIndex, true);
		listView.setOnItemClickListener(new RestoreCalllogDayItemClickListener(this, items, aa));
		contentLayout.addView(listView, itemParams);
	}

	final void showLimitDialog() {
		// The cancel button has no listener, so it only closes the dialog.
		LaBiAlertDialog.Builder builder = new LaBiAlertDialog.Builder(this);
		builder.setTitle(R.string.notice).setMessage(PushOpener.getString(R.string.more_than_new_need_new_usereader))
				.setPositiveButton(R.string.confirm,
						new RestoreCalllogBuyDialogListener(this))
				.setNegativeButton(R.string.cancel, null)
				.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_restore_calllog);

		initToolbar();

		tabs = (TableTitleView) findViewById(R.id.menu);
		// Tabs appear in the order count, contact, date. showCountList below makes the count tab
		// the initial view.
		tabs.addTab(getString(R.string.countitem),
				new RestoreCalllogRefreshClickListener(this));
		tabs.addTab(getString(R.string.contactitem),
				new RestoreCalllogReloadClickListener(this));
		tabs.addTab(getString(R.string.dateitem),
				new RestoreCalllogSaveClickListener(this));

		contentLayout = (LinearLayout) findViewById(R.id.content);
		refreshView = (PullToRefreshView) findViewById(R.id.refresh_calls);
		listView = (ListView) findViewById(R.id.calllog_list);

		listView.setDivider(getResources().getDrawable(
				R.color.list_divider));
		listView.setDividerHeight(2);

		// Header and footer are enabled and listeners attached before any tab is shown; the tab
		// methods later toggle them per mode.
		refreshView.setHeaderFooterView(true, true);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);

		listView.setAdapter(adapter);

		// Multiple choice lets the user check several entries in the contact list.
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		
		listView.setOnItemClickListener(new RestoreCalllogItemClickListener(this));

		actionButton = (Button) findViewById(R.id.restore_start);
		actionButton.setOnClickListener(new RestoreCalllogStartClickListener(this));
		showCountList();
		
		
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// A logged-in user gets a page size of 50 and a footer load (false marks a non-header
		// load), unless secureStatus is set. A user who is not logged in has the footer spinner
		// stopped at once and sees the limit dialog.
		if (LaBiService.instance.isLoggedIn()) {
			pageSize = 50;
			if (!LaBiService.secureStatus)
				new RestoreCalllogSyncTask(this).execute(new Boolean[] { false });
		} else {
			refreshView.onFooterRefreshComplete();
			showLimitDialog();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Passing true marks the load as a header refresh.
		if (!LaBiService.secureStatus)
			new RestoreCalllogSyncTask(this).execute(new Boolean[] { true });
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Dismissing on pause keeps the dialog from staying attached to a paused activity.
		if (alertDialog != null)
			alertDialog.dismiss();
	}
}
