/*
 * Turns a click on a notice row into one of several outcomes. A notice with its own intent is
 * dropped from the pending list and launched. A notice whose team can't be found is marked and
 * dropped with a toast. Otherwise the notice type string picks the action: types 0, 1 and 3 open a
 * team page and type 2 starts a team check.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.notice.NotificationCenter;
import com.belvinia.labi.android.notice.Notice;
import com.belvinia.labi.android.team.TeamManager;

/**
 * Click handler for one notice row. owner.owner is the hosting screen whose notices and adapter
 * hold this row at position.
 */
class GroupItemClickListener implements View.OnClickListener {
	final NoticeAdapter owner;
	final Notice item;
	final int position;

	/**
	 * pos is used as an index into the screen's notices list, so it must still match this row when
	 * the click arrives.
	 */
	GroupItemClickListener(NoticeAdapter adapter, Notice notice, int pos) {
		owner = adapter;
		item = notice;
		position = pos;
	}

	@Override
	public void onClick(View v) {
		if (item.getIntent() != null) {
			NotificationCenter.getInstance(owner.owner).getPendingNotices()
					.remove(item);
			// Removing by index shifts later rows down by one; the adapter is notified afterwards
			// so rows rebind with fresh positions.
			owner.owner.notices.remove(position);
			owner.owner.refreshList();
			Intent intent = item.getIntent();
			owner.owner.startActivity(intent);
			owner.owner.adapter.notifyDataSetChanged();
		} else if (TeamManager.getInstance().findTeam(item.getExtendId()) == null) {
			Toast.makeText(owner.owner, R.string.user_not_in_team,
					Toast.LENGTH_SHORT).show();
			owner.owner.dismissGroupMenu();
			NotificationCenter.getInstance(owner.owner).setTeamNotice(
					String.valueOf(item.getId()));
			owner.owner.notices.remove(position);
			owner.owner.adapter.notifyDataSetChanged();
		} else {
			// A type other than 0, 1, 2 or 3 makes the click do nothing.
			if (item.getType().equals("0")) {
				owner.owner.dismissGroupMenu();
				NotificationCenter.getInstance(owner.owner).setTeamNotice(
						String.valueOf(item.getId()));
				owner.owner.notices.remove(position);
				Intent intent = new Intent();
				intent.putExtra("advanceGroupGuid", item.getExtendId());
				// open the team page chosen in the settings
				int index = LaBiSettings.getGroupDefaultInterface();
				// The saved choice picks the team page: 0 opens contacts with selectedIndex 1, 1
				// opens dynamics with 0, and 2 opens members with 2.
				if (index == 0) {
					// selectedIndex is a static on the base class, so it is set before
					// startActivity rather than passed in the intent.
					AdvanceGroupBaseActivity.selectedIndex = 1;
					intent.setClass(owner.owner,
							AdvanceGroupContactsActivity.class);
				} else if (index == 1) {
					// 动态
					AdvanceGroupBaseActivity.selectedIndex = 0;
					intent.setClass(owner.owner,
							AdvanceGroupDynamicActivity.class);
				} else if (index == 2) {
					// 成员
					AdvanceGroupBaseActivity.selectedIndex = 2;
					intent.setClass(owner.owner,
							AdvanceGroupMemberActivity.class);
				}
				owner.owner.startActivity(intent);
			} else if (item.getType().equals("1")) {
				// 进入团队成员页
				owner.owner.dismissGroupMenu();
				NotificationCenter.getInstance(owner.owner).setTeamNotice(
						String.valueOf(item.getId()));
				owner.owner.notices.remove(position);
				Intent intent = new Intent();
				intent.putExtra("advanceGroupGuid", item.getExtendId());
				AdvanceGroupBaseActivity.selectedIndex = 2;
				intent.setClass(owner.owner, AdvanceGroupMemberActivity.class);
				owner.owner.startActivity(intent);
			} else if (item.getType().equals("2")) {
				// Type 2 leaves the row in the list. It only stores the notice's event data on the
				// screen, then shows a loading dialog while the team check loads.
				owner.owner.eventGuid = item.getEventGuid();
				owner.owner.extendId = item.getExtendId();
				owner.owner.noticeId = String.valueOf(item.getId());
				owner.owner.datas = item.datas;
				NotificationCenter.getInstance(owner.owner).setLatest(item);
				owner.owner.showLoadingDialog();
				TeamManager.getInstance().loadTeamCheck();
			} else if (item.getType().equals("3")) {
				// 进入团队成员页
				owner.owner.dismissGroupMenu();
				NotificationCenter.getInstance(owner.owner).setTeamNotice(
						String.valueOf(item.getId()));
				owner.owner.notices.remove(position);
				Intent intent = new Intent();
				intent.putExtra("advanceGroupGuid", item.getExtendId());
				AdvanceGroupBaseActivity.selectedIndex = 2;
				intent.setClass(owner.owner, AdvanceGroupMemberActivity.class);
				owner.owner.startActivity(intent);
			}
		}
	}
}
