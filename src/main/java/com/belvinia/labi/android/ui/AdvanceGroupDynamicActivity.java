/*
 * Builds a pull-to-refresh list of the group's activity items and passes every refresh request to
 * TeamManager. onCreate shows a progress dialog, registers a DynamicActivityHandler with
 * LaBiService, then inflates the list before deciding whether to fetch, so the handler is in place
 * before saveTeam is called. Pending invites already on the group info are shown at once.
 * Otherwise the dialog stays open. onDestroy removes the handler and closes a dialog that is still
 * showing.
 */
package com.belvinia.labi.android.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.push.service.BaseMessageHandler;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.team.TeamManager;
import com.belvinia.labi.android.ui.widget.PullToRefreshView;
import com.belvinia.labi.android.ui.widget.PullToRefreshView.OnFooterRefreshListener;
import com.belvinia.labi.android.ui.widget.PullToRefreshView.OnHeaderRefreshListener;

/**
 * Shows the group's activity list with pull-to-refresh. A loading dialog stays up until cached
 * items are shown.
 */
public class AdvanceGroupDynamicActivity extends AdvanceGroupBaseActivity
		implements OnFooterRefreshListener, OnHeaderRefreshListener {

	ListView listView;
	private BaseMessageHandler serviceListener;
	PullToRefreshView refreshView;
	AdvanceGroupDynamicAdapter adapter;
	ImageView emptyImage;
	LinearLayout emptyLayout;
	
	private View contentView;
	Dialog loadingDialog;
	/**
	 * Decoded once per instance from application resources, so it is ready before onCreate.
	 */
	Bitmap defaultAvatar = BitmapFactory.decodeResource(LaBiApp.getInstance().getResources(), R.drawable.grouphead);
	boolean loaded = false;
	
	/**
	 * Keeps the dialog in loadingDialog so onCreate and onDestroy can dismiss it. Its only content
	 * is the inflated progressbar layout.
	 */
	private void showLoadingDialog(){
		LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		LinearLayout progressbarContainer = (LinearLayout) layoutInflater.inflate(R.layout.progressbar, null);
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setView(progressbarContainer);
		loadingDialog = alertDialogBuilder.show();
	}
	
	/**
	 * Appends to contentLayout without clearing it, so a second call would stack a second list
	 * under the first.
	 */
	private void initContentViews() {
		contentView = LayoutInflater.from(this).inflate(R.layout.group_dynamic, null);
		emptyImage = (ImageView) contentView.findViewById(R.id.gimage);

		emptyLayout = (LinearLayout) contentView.findViewById(R.id.gimagecontainer);

		listView = (ListView) contentView.findViewById(R.id.group_list_view);
		listView.setDivider(null);
		listView.setCacheColorHint(0);
		refreshView = (PullToRefreshView) contentView
				.findViewById(R.id.group_pull_refresh_view);
		refreshView.setHeaderFooterView(true, true);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		// The adapter is kept in a field so onCreate can call notifyDataSetChanged on the same
		// instance the list uses.
		adapter = new AdvanceGroupDynamicAdapter(this);
		listView.setAdapter(adapter);
		
		contentLayout.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT)); 
	}

	/**
	 * The handler is stored in serviceListener so onDestroy removes the same instance it added.
	 */
	public void registerService() {
		serviceListener = new DynamicActivityHandler(this);
		LaBiService.addListener(serviceListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTitle(PushOpener.getString(R.string.contact_dynamic));
		searchIcon.setVisibility(View.VISIBLE);
		searchIcon.setOnClickListener(new DynamicRefreshClickListener(this));
		
		// The dialog is dismissed in onCreate only when cached items exist. Otherwise it stays
		// open after saveTeam is called.
		showLoadingDialog();

		registerService();
		initContentViews();
		// A null or empty cache triggers saveTeam; otherwise the cached items are shown at once.
		if (getGroupInfo().getPendingInvites() == null
				|| getGroupInfo().getPendingInvites().size() == 0) {
			TeamManager.getInstance().saveTeam(getGroupInfo());
		} else {

			adapter.notifyDataSetChanged();
			if(loadingDialog != null) loadingDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulling the field after removal makes a repeated onDestroy skip the removal.
		if (serviceListener != null) {
			LaBiService.removeListener(serviceListener);
			serviceListener = null;
		}
		// The isShowing check skips a dialog that onCreate already dismissed. Closing one still
		// open here keeps its window from outliving the activity.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Footer refresh passes false to setTeamFlag; header refresh passes true.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		TeamManager.getInstance().setTeamFlag(getGroupInfo(), false);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		TeamManager.getInstance().setTeamFlag(getGroupInfo(), true);
	}
}
