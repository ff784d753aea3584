/*
 * Lists the members of one group with pull-to-refresh: pulling the header asks TeamManager to
 * fetch the group's members, and pulling the footer asks it to join the group. onCreate builds the
 * views, shows the member count from the group info, attaches the adapter and registers a message
 * handler with LaBiService, in that order. It then starts a header refresh unless
 * LaBiService.secureStatus is set. Under secureStatus, any refresh closes the activity instead.
 */
package com.belvinia.labi.android.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.push.service.BaseMessageHandler;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.team.TeamManager;
import com.belvinia.labi.android.ui.widget.PullToRefreshView;
import com.belvinia.labi.android.ui.widget.PullToRefreshView.OnFooterRefreshListener;
import com.belvinia.labi.android.ui.widget.PullToRefreshView.OnHeaderRefreshListener;

public class AdvanceGroupMemberActivity extends AdvanceGroupBaseActivity
		implements OnFooterRefreshListener, OnHeaderRefreshListener {

	PullToRefreshView pullToRefreshView;
	LinearLayout memberListLayout;
	LinearLayout memberCountLayout;
	private TextView memberCountText;
	private ListView memberListView;

	private BaseMessageHandler memberListener;

	AdvanceGroupMemberAdapter adapter;

	Dialog progressDialog;

	/**
	 * Reads the member count from the group info's status. Above zero, it shows the count row and
	 * makes it clickable; for example, status 5 gives the member_count text followed by "(5)".
	 * Otherwise the row is hidden. The list is also shown when the group has contacts. Does
	 * nothing without group info, and needs initTitleViews to have run.
	 */
	final void dismissMenuPopup() {
		if (getGroupInfo() != null) {
			int count = getGroupInfo().getStatus();
			if (count > 0) {
				memberCountLayout.setVisibility(View.VISIBLE);
				memberCountText.setText(PushOpener.getString(R.string.member_count) + "("
						+ count + ")");
				memberCountLayout
						.setOnClickListener(new AdvanceGroupMemberConfirmClickListener(
								this));
				memberListLayout.setVisibility(View.VISIBLE);
			} else {
				memberCountLayout.setVisibility(View.GONE);
			}
			
			if(getGroupInfo().getContacts().size() > 0){
				memberListLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Inflates the member content into the base class's contentLayout. It keeps references to the
	 * count row, the list and the pull-to-refresh view, which the other methods use.
	 */
	public void initTitleViews() {
		View contentView = getLayoutInflater().inflate(
				R.layout.advance_group_member_content, null);

		memberListLayout = (LinearLayout) contentView
				.findViewById(R.id.memberlist_layout);
		memberCountLayout = (LinearLayout) contentView
				.findViewById(R.id.member_count_layout);
		memberCountText = (TextView) contentView
				.findViewById(R.id.member_count_text);

		memberListView = (ListView) contentView
				.findViewById(R.id.advance_group_member_list);
		memberListView.setDivider(null); 
		memberListView.setCacheColorHint(0);
		
		contentLayout.addView(contentView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		
		pullToRefreshView = (PullToRefreshView) contentView.findViewById(R.id.group_member_refresh_view);
		// Enables both header and footer, and this activity handles both pulls.
		pullToRefreshView.setHeaderFooterView(true, true);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
	}

	/**
	 * Requires memberListView, which initTitleViews sets.
	 */
	public void initAdapter() {
		adapter = new AdvanceGroupMemberAdapter(this);
		memberListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Registers the handler that receives service messages for this screen; onDestroy removes it.
	 */
	public void showMenuPopup() {
		memberListener = new AdvanceGroupMemberMessageHandler(this);
		LaBiService.addListener(memberListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showTitle(PushOpener.getString(R.string.group_member));

		initTitleViews();
		dismissMenuPopup();
		initAdapter();
		showMenuPopup();

		// Skipped under secureStatus, where a refresh would only close the activity.
		if (!LaBiService.secureStatus) {
			pullToRefreshView.headerRefreshing();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (memberListener != null) {
			LaBiService.removeListener(memberListener);
			memberListener = null;
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Under secureStatus the activity closes; otherwise TeamManager is asked to join the group
		// shown.
		if (LaBiService.secureStatus) {
			if (LaBiService.secureStatus) {
				finish();
			}
		} else {
			TeamManager.getInstance().joinTeam(getGroupInfo());
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Under secureStatus the activity closes; otherwise TeamManager is asked to fetch this
		// group's members.
		if (LaBiService.secureStatus) {
			if (LaBiService.secureStatus) {
				finish();
			}
		} else {
			TeamManager.getInstance().fetchMembers(getGroupInfo());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The adapter is null until onCreate builds it; the list refreshes each time the user
		// returns to the screen.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
