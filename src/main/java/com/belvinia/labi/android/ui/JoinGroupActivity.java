/*
 * Shows one team's details from an invite notification and offers join, decline and close.
 * onCreate reads teamId, guid, extendId and position from the intent. It fills the text views only
 * with fields that are non-empty on the TeamInfo found for teamId, and loads the avatar with
 * Picasso from a URL built from the team's guid. A result handler is registered with LaBiService
 * at the end of onCreate and removed in onDestroy. acceptInvite updates NotificationCenter: it
 * marks the team notice, lowers the unread count and drops the latest notice.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.notice.NotificationCenter;
import com.belvinia.labi.android.push.service.BaseMessageHandler;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.team.TeamInfo;
import com.belvinia.labi.android.team.TeamManager;
import com.belvinia.labi.android.utility.FormatUtils;
import com.squareup.picasso.Picasso;

public class JoinGroupActivity extends LabiActivity {

	LinearLayout contentLayout;
	LinearLayout actionLayout;
	
	private Button joinButton;
	private Button declineButton;
	boolean active = true;
	
	private Intent intent;
	
	String guid;
	String teamId;
	String extendId;
	int position;
	
	private LinearLayout headerLayout;
	private BaseMessageHandler listener;
	private TextView nameView;
	private TextView idView;
	private TextView countView;
	private TextView levelView;
	private TextView ownerView;
	private TextView descView;
	private ImageView avatarView;
	private Button closeButton;
	
	private void setupHeader() {
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		TextView titleView = (TextView) findViewById(R.id.custom_title_text);
		titleView.setText(getString(R.string.join_group_title));
		this.headerLayout = (LinearLayout) findViewById(R.id.title_back_layout);
		this.headerLayout.setOnClickListener(new JoinGroupBackListener(this));
	}
	
	public void acceptInvite() {
		// Order: the team notice is recorded for this.guid first, then the unread count drops,
		// then the list is refreshed.
		NotificationCenter.getInstance(this).setTeamNotice(this.guid);
		removeCurrentItem();
		refreshInviteList();
	}

	public void removeCurrentItem() {
		// Despite its name, id is the unread count; it is stored minus one, so 3 becomes 2, with
		// no check at zero here.
		int id = NotificationCenter.getInstance(this).getUnreadCount();
		NotificationCenter.getInstance(this).setUnreadCount(id - 1);
	}

	// refresh the whole list of notifications
	public void refreshInviteList() {
		// Removes whatever getLatest returns from the notices collection, not the entry at
		// this.position, and then sends the message with arguments 1 and 20.
		NotificationCenter.getInstance(this).getNotices()
				.remove(NotificationCenter.getInstance(this).getLatest());
		NotificationCenter.getInstance(this).sendMessage(1, 20);
	}
	
	public void registerListener() {
		this.listener = new JoinGroupResultHandler(this);
		LaBiService.addListener(this.listener);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.joingroup);
		setupHeader();
		
		// Alias of this, passed to each button listener.
		JoinGroupActivity advanceTeamNotifyActivity = this;
		this.nameView = (TextView) findViewById(R.id.join_group_name);
		this.idView = (TextView) findViewById(R.id.join_group_id);
		this.countView = (TextView) findViewById(R.id.join_group_count);
		this.levelView = (TextView) findViewById(R.id.join_group_level);
		this.ownerView = (TextView) findViewById(R.id.join_group_owner);
		this.descView = (TextView) findViewById(R.id.join_group_desc);
		this.avatarView = (ImageView) findViewById(R.id.join_group_avatar);
		
		this.contentLayout = (LinearLayout) findViewById(R.id.join_group_content);
		this.actionLayout = (LinearLayout) findViewById(R.id.join_group_action_layout);
		
		this.closeButton = (Button) findViewById(R.id.join_group_close);
		this.closeButton.setOnClickListener(new JoinGroupNavigateListener(advanceTeamNotifyActivity));
		
		this.joinButton = (Button) findViewById(R.id.join_group_join);
		this.joinButton.setOnClickListener(new JoinGroupAcceptListener(advanceTeamNotifyActivity));
		
		this.declineButton = (Button) findViewById(R.id.join_group_decline);
		this.declineButton.setOnClickListener(new JoinGroupRejectListener(advanceTeamNotifyActivity));
		
		this.intent = this.getIntent();
		teamId = this.intent.getStringExtra("teamId");
		this.guid = this.intent.getStringExtra("guid");
		this.extendId = this.intent.getStringExtra("extendId");
		// -1 when the intent carries no "position" extra.
		this.position = this.intent.getIntExtra("position", -1);
		
		// Looked up by teamId, not guid; with no match, every view keeps its layout text while the
		// listener is still registered.
		TeamInfo teamInfo = TeamManager.getInstance().findTeam(teamId);
		if (teamInfo != null) {
			if (!TextUtils.isEmpty(teamInfo.getName())) {
				this.nameView.setText(teamInfo.getName());
			}
			
			if (!TextUtils.isEmpty(teamInfo.getSummary())) {
				// The view names do not match the data: idView shows the summary, countView the
				// location, levelView the creator name, ownerView the update time and descView the
				// team id.
				this.idView.setText(teamInfo.getSummary());
			}
			
			if (!TextUtils.isEmpty(teamInfo.getLocation())) {
				this.countView.setText(teamInfo.getLocation());
			}
			
			if (!TextUtils.isEmpty(teamInfo.getCreatorName())) {
				this.levelView.setText(teamInfo.getCreatorName());
			}
			
			// Set even when the other fields are empty: the update time is turned into a string
			// and formatted as Unix seconds.
			this.ownerView.setText(FormatUtils.formatUnixSecondsDate(teamInfo.getUpdateTime() + ""));
			
			if (!TextUtils.isEmpty(teamInfo.getTeamId())) {
				this.descView.setText(teamInfo.getTeamId());
			}
			
			if (!TextUtils.isEmpty(teamInfo.getGuid())) {
				String urlString = teamInfo.getGuid();
				
				// The team guid is used as an image path under a fixed host, with the slash added
				// only when missing, so "/a.png" and "a.png" give the same URL.
				if (urlString.startsWith("/")) {
					urlString = "http://img.example" + urlString;
				} else {
					urlString = "http://img.example/" + urlString;
				}
				
				// Picasso loads the image in the background and sets it on avatarView when it
				// arrives.
				Picasso.with(this).load(urlString).into(this.avatarView);
			}
		}
		registerListener();
	}

	@Override
	protected void onDestroy() {
		// Removed before superclass teardown; the listener is the one set by registerListener at
		// the end of onCreate.
		LaBiService.removeListener(this.listener);
		super.onDestroy();
	}
}
