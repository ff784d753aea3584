/*
 * Shows and edits a team's details. onCreate finds the team with TeamManager.findTeam using the
 * "advanceGroupGuid" extra, copies its fields into the views and registers a GroupSettingHandler
 * with LaBiService. The notice value drives the layout: "2" makes the name row and category
 * clickable and keeps the hide row, while "0" labels the quit button as leaving rather than
 * deleting. On Back, the form is copied into editedGroup and its serialized TeamInfoBundle XML is
 * compared with the stored team's. A difference raises a discard dialog; otherwise the screen
 * simply finishes. onActivityResult takes a new name, summary and image back from the edit screen.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.team.TeamInfo;
import com.belvinia.labi.android.team.TeamInfoBundle;
import com.belvinia.labi.android.team.TeamManager;
import com.belvinia.labi.android.push.service.BaseMessageHandler;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.ui.widget.LaBiAlertDialog;
import com.belvinia.labi.android.ui.widget.LaBiProgressDialog;
import com.belvinia.labi.android.utility.FormatUtils;

public class GroupSettingActivity extends LabiActivity implements View.OnClickListener {
	protected String groupGuid;
	public BaseMessageHandler serviceCallback;
	/**
	 * Public so the helper listener and handler classes can read and change it.
	 */
	public int state = 0;
	protected TeamInfo group = null;
	/**
	 * Working copy that copyFormToGroup fills from the views, compared against group by
	 * hasChanges.
	 */
	public TeamInfo editedGroup = new TeamInfo();
	/**
	 * Set in onCreate to true only when the team's notice is "2". It picks the confirmation text
	 * in showClearConfirm.
	 */
	boolean isOwner = false;
	TextView nameView;
	private TextView arrowView;
	TextView summaryView;
	private TextView categoryView;
	private TextView noticeView;
	private TextView memberCountView;
	private TextView groupIdView;
	private ToggleButton muteToggle;
	private ToggleButton pushToggle;
	private LinearLayout nameRow;
	private LinearLayout summaryRow;
	private LinearLayout hideRow;
	private LinearLayout backButton;
	private Button quitButton;
	private ImageView avatarView;
	private LaBiProgressDialog progressDialog;
	/**
	 * The currently shown image, taken from the team or from an edit result. copyFormToGroup
	 * copies it into editedGroup.
	 */
	private Bitmap avatar;
	
	private void registerService() {
		serviceCallback = new GroupSettingHandler(this);
		LaBiService.addListener(serviceCallback);
	}
	
	private void initTitleBar(){
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.title_bar);
		TextView titleView = (TextView)findViewById(R.id.title_info);
		titleView.setText(this.getString(R.string.group_groupinfo));
		
		backButton = (LinearLayout) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new GroupSettingClickListener(this));
	}
	
	private void initViews() {
		avatarView = (ImageView) findViewById(R.id.iv_create_avatar);
		nameView = (TextView) findViewById(R.id.tv_create_name);
		arrowView = (TextView) findViewById(R.id.arrow_item);
		summaryView = (TextView) findViewById(R.id.tv_create_summary);
		categoryView = (TextView) findViewById(R.id.tv_create_category);
		noticeView = (TextView) findViewById(R.id.tv_create_notice);
		memberCountView = (TextView) findViewById(R.id.createtime_info);
		groupIdView = (TextView) findViewById(R.id.groupid_info);
		muteToggle = (ToggleButton) findViewById(R.id.set_mute);
		pushToggle = (ToggleButton) findViewById(R.id.set_visibility);
		nameRow = (LinearLayout) findViewById(R.id.ll_create_name);
		summaryRow = (LinearLayout) findViewById(R.id.ll_create_summary);
		quitButton = (Button)findViewById(R.id.quit_button);
	}
	
	/**
	 * Binds nothing when no team was found. For the avatar, a cached image is used first.
	 * Otherwise, when a guid exists, the bitmap is loaded and stored back with setImage, so the
	 * next bind uses the cache.
	 */
	private void bindGroupInfo() {
		if(getGroup() != null) {
			nameView.setText(getGroup().getName());
			summaryView.setText(getGroup().getSummary());
			if(getGroup().getNotice().equals("2")) {
				// my group
				arrowView.setText(">");
				categoryView.setText(getGroup().getLocation() + " > ");
				categoryView.setOnClickListener(new GroupSettingMembershipListener(this));
				nameRow.setOnClickListener(new GroupSettingEditListener(this));
				summaryRow.setOnClickListener(new GroupSettingNoopClickListener(this));
			} else {
				// normal group
				arrowView.setVisibility(View.INVISIBLE); 
				categoryView.setText(getGroup().getLocation());
			}
			// Stored value 1 means checked, and any other value means unchecked. copyFormToGroup
			// maps the toggles back to 1 or 0.
			muteToggle.setChecked(getGroup().getAutoMember() == 1);
			pushToggle.setChecked( getGroup().getPosition() == 1);
			noticeView.setText(getGroup().getCreatorName());
			// updateTime is turned into a string and formatted as Unix seconds.
			memberCountView.setText(FormatUtils.formatUnixSecondsDate(getGroup().getUpdateTime() + ""));
			groupIdView.setText(getGroup().getTeamId());
			// Notice "0" gets the leave label, and every other value, including "2", gets the
			// delete label.
			if(getGroup().getNotice().equals("0")) {
				quitButton.setText(PushOpener.getString(R.string.leave_group));
			} else {
				quitButton.setText(PushOpener.getString(R.string.delete_group));
			}
			quitButton.setOnClickListener(new GroupSettingMoreListener(this));
			if (getGroup().getImage() != null) {
				avatarView.setImageBitmap(getGroup().getImage());
				avatar = getGroup().getImage();
			} else if (getGroup().getGuid() != null) {
				avatar = getGroup().getImageBitmap();
				if (avatar != null) {
					avatarView.setImageBitmap(avatar);
					getGroup().setImage(avatar);
				}
			}					
		}
	}
	
	final void showExitConfirm() {
		new LaBiAlertDialog.Builder(this)
		.setMessage(R.string.do_delias_confirm)
		.setPositiveButton(R.string.accept, 
				new GroupSettingDissolveListener(this)
		)
		.setNegativeButton(R.string.refuse, 
				new GroupSettingNoopDialogListener(this)
		)
		.show();
	}
	
	final void showClearConfirm() {
		new LaBiAlertDialog.Builder(this)
		.setMessage(isOwner ? R.string.confirm_exit_for_teller2 : R.string.confirm_exit_for_comment)
		.setPositiveButton(R.string.accept, 
				new GroupSettingQuitListener(this)
		)
		.setNegativeButton(R.string.refuse, 
				new GroupSettingIgnoreDialogListener(this)
		)
		.show();
	}
	
	/**
	 * Passes this both as the dialog's context and as the owner the dialog subclass holds.
	 */
	final void showProgress() {
		try {
			progressDialog = new GroupSettingProgressDialog(this, this);
			progressDialog.setTitle(getString(R.string.home_clear_title));
			progressDialog.setMessage(getString(R.string.home_clear_content));
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Also called from onDestroy. Nulling the field makes repeated calls harmless, and errors from
	 * dismiss are printed and swallowed.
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
	 * The copy must come first: hasChanges compares editedGroup, which only reflects the views
	 * after copyFormToGroup runs.
	 */
	public void saveAndExit() {
		copyFormToGroup();
		if(hasChanges()) {
			showDiscardDialog();
		} else {
			finish();
		}
	}		
	
	public void setGroup(TeamInfo group) { 
		this.group = group;
	}
	
	public void setGroupGuid(String guid) { 
		this.groupGuid = guid;
	}	
	
	/**
	 * Returns true when the two toFullXml strings differ in any character, so even a one-letter
	 * name change counts.
	 */
	public boolean hasChanges() {		
		TeamInfoBundle iq1 = new TeamInfoBundle(editedGroup);
		TeamInfoBundle iq2 = new TeamInfoBundle(getGroup());
		
		if(iq1.toFullXml().equals(iq2.toFullXml())) {
			return false;
		} else {
			return true;	
		}
	}
	
	/**
	 * Same check, limited to toXml.
	 */
	public boolean hasDetailChanges() {		
		TeamInfoBundle iq1 = new TeamInfoBundle(editedGroup);
		TeamInfoBundle iq2 = new TeamInfoBundle(getGroup());
		
		if(iq1.toXml().equals(iq2.toXml())) {
			return false;
		} else {
			return true;	
		}		
	}
	
	/**
	 * Team id and the auto-count and auto-calendar values come from the stored group unchanged.
	 * Name and summary come from the text views, and the two toggles become 1 when checked or 0
	 * otherwise.
	 */
	public void copyFormToGroup() {
		editedGroup.setTeamId(getGroup().getTeamId());
		editedGroup.setImage(avatar);
		editedGroup.setName(nameView.getText().toString());
		editedGroup.setSummary(summaryView.getText().toString());
		editedGroup.setAutoCount(getGroup().getAutoCount());
		editedGroup.setAutoCalendar(getGroup().getAutoCalendar());
		editedGroup.setAutoMember(muteToggle.isChecked()? 1 : 0);
		editedGroup.setPosition(pushToggle.isChecked()? 1 : 0);
	}
	
	public String getGroupGuid() {
		return this.groupGuid;
	}
	
	public TeamInfo getGroup() {
		return this.group;
	}	
   
    public void showDiscardDialog() {
		new LaBiAlertDialog.Builder(this)
		.setTitle(R.string.modify_comment)  
		.setMessage(PushOpener.getString(R.string.discard_setting_warning))
		.setPositiveButton(R.string.accept, new GroupSettingDeleteListener(this))
		.setNegativeButton(R.string.refuse, new GroupSettingFinishListener(this))
		.show();
    }    
	
	/**
	 * Notice "0" asks whether to quit the team, and any other notice asks whether to dissolve it.
	 */
	public void showQuitDialog() {
		new LaBiAlertDialog.Builder(this)
		.setTitle(R.string.alert_title)
		.setMessage(PushOpener.getString(
				getGroup().getNotice().equals("0")?R.string.sure_to_quit_group:R.string.sure_to_dissolve_group))
		.setPositiveButton(R.string.accept, new GroupSettingLeaveListener(this))
		.setNegativeButton(R.string.refuse, new GroupSettingNoopListener(this))
		.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only RESULT_OK results are used, read from the "img", "name" and "summary" extras.
		// avatar takes whatever image came back, but the image view changes only when that image
		// is non-null.
		switch (resultCode) {
		case RESULT_OK:
			Bundle extras = intent.getExtras();
			avatar = (Bitmap) extras.getParcelable("img");
			String name = extras.getString("name");
			String summary = extras.getString("summary");
			nameView.setText(name);
			summaryView.setText(summary);
			if (avatar != null) {
				avatarView.setImageBitmap(avatar);
			}
			break;
		default:
			break;
		}
	}
	
    @Override
    public void onBackPressed() {
    		// Back never finishes directly; it always goes through the change check in
    		// saveAndExit.
    		saveAndExit();
    }	
	
	@Override
	public void onClick(View view) {
	}		
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);		
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);		
		setContentView(R.layout.main_group_settings);
		initTitleBar();
		initViews();
		setGroupGuid(getIntent().getStringExtra("advanceGroupGuid"));
		TeamManager teamManager = TeamManager.getInstance();
		setGroup(teamManager.findTeam(getGroupGuid()));
		bindGroupInfo();
		registerService();
		// Non-owners get the hide row removed from the layout with GONE, so it takes no space.
		if (getGroup() != null && getGroup().getNotice() != null && getGroup().getNotice().equals("2")) {
			isOwner = true;
		} else {
			isOwner = false;
			hideRow = (LinearLayout)findViewById(R.id.ll_create_hide);
			hideRow.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping the listener and closing any progress dialog here keeps neither one tied to the
		// destroyed screen.
		if (serviceCallback != null) {
			LaBiService.removeListener(serviceCallback);
			serviceCallback = null;
		}
		dismissProgress();		
	}
}
