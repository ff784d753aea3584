/*
 * Runs the screen shown after an invite round for one team. onCreate reads the team GUID and
 * "okNumberStrings" from the intent and looks up the TeamInfo through TeamManager. It registers a
 * service response handler that stays until onDestroy and wires the invite and copy-link rows. The
 * positive and negative action buttons are wired only when InvitesMemberActivity's static
 * selectedMembers holds entries. showStatusDialog picks the dialog text and button from the team
 * notice and the membership key. All progress dialogs share one field that dismissProgress closes
 * and clears.
 */
package com.belvinia.labi.android.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.download.DownloadTask;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.push.service.BaseMessageHandler;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.team.TeamInfo;
import com.belvinia.labi.android.team.TeamManager;
import com.belvinia.labi.android.ui.widget.LaBiAlertDialog;
import com.belvinia.labi.android.ui.widget.LaBiProgressDialog;

public class InviteOverActivity extends LabiActivity {
	
	private LinearLayout backLayout;
	/**
	 * Holds whichever dialog showProgress or showLoadingDialog made last; each call replaces the
	 * reference.
	 */
	private LaBiProgressDialog progressDialog;
	/**
	 * Added to LaBiService in registerListener and removed again, then nulled, in onDestroy.
	 */
	public BaseMessageHandler serviceListener;
	
	public int selectedCount = 0;
	private LinearLayout inviteLayout;
	private LinearLayout removeLayout;
	protected TeamInfo group = null;
	public TeamInfo groupHolder = new TeamInfo();
	String nameStrings;
	String teamStrings;
	protected String groupGuid;
	String extraStrings;
	private LinearLayout actionLayout;
	private Button positiveButton;
	private Button negativeButton;
	int mode = 0;
	/**
	 * Replaced in onCreate by the "okNumberStrings" extra, which is null if the intent lacks it.
	 */
	String okNumbers = new String();
	/**
	 * Despite its name, this holds the dialog message text resource in showStatusDialog and also
	 * selects which dialog form is used.
	 */
	int titleRes = R.string.invite_limit_reached;
	/**
	 * Holds the positive button label resource for the two-button form of showStatusDialog.
	 */
	int messageRes = R.string.invite_button_ok;
	
	void showProgress(int resId) {
        // Any exception while building or showing the dialog is printed and dropped, so
        // progressDialog may be set without being on screen.
        try {
        	progressDialog = new LaBiProgressDialog(this);
        	progressDialog.setTitle(getString(R.string.dialog_title_notice));
            progressDialog.setMessage(getString(resId));
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	final void showLoadingDialog() {
		try {
			progressDialog = new InviteProgressDialog(this, this);
			progressDialog.setTitle(getString(R.string.loading_dialog_title));
			progressDialog.setMessage(getString(R.string.loading_invite_status));
			progressDialog.show();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	final void dismissProgress() {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Cleared after the dismiss attempt, even if that attempt threw, so a second call does
			// nothing.
			progressDialog = null;
		}
	}
	
	private void registerListener() {
        serviceListener = new InviteResponseHandler(this);
        LaBiService.addListener(serviceListener);
    }
	
	private void setupHeader() {
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		TextView titleView = (TextView) findViewById(R.id.custom_title_text);
		titleView.setText(getString(R.string.invite_over_title));
		
		backLayout = (LinearLayout) findViewById(R.id.title_back_layout);
		backLayout.setOnClickListener(new InviteOverBackListener(this));
	}
	
	public String getGroupGuid() {
		return groupGuid;
	}
	
	public void setGroup(TeamInfo groupInfo) {
		group = groupInfo;
	}
	
	public void setGroupGuid(String groupGuid) {
		this.groupGuid = groupGuid;
	}
	
	public TeamInfo getGroup() {
		return group;
	}
	
	public void showStatusDialog() {
		// With notice "2", membership key "0" selects the upgrade note with a get-membership
		// button, and any other key selects the max-members note with an upgrade button. A null
		// task or key keeps the values from earlier calls, which start as limit-reached and ok.
		// Any other notice resets them to that pair.
		if (getGroup().getNotice().equals("2")) {
			DownloadTask memberShipInfo = LaBiService.instance.getMembershipInfo();
			if (memberShipInfo != null && memberShipInfo.getKey() != null) {
				if (memberShipInfo.getKey().equals("0")) {
					titleRes = R.string.group_upgrade_note;
					messageRes = R.string.invite_button_get_membership;
				} else {
					titleRes = R.string.group_member_is_max_note;
					messageRes = R.string.invite_button_upgrade;
				}
			}
		} else {
			titleRes = R.string.invite_limit_reached;
			messageRes = R.string.invite_button_ok;
		}
		
		// Only the limit-reached text gets the single "got it" button; every other message gets
		// the chosen positive button plus cancel.
		if(titleRes == R.string.invite_limit_reached) {
			new LaBiAlertDialog.Builder(this)
			.setTitle(R.string.invite_status_title)
			.setMessage(PushOpener.getString(titleRes))
			.setPositiveButton(PushOpener.getString(R.string.dialog_got_it), new InviteOverDismissListener(this))
			.show();
		} else {
			new LaBiAlertDialog.Builder(this)
			.setTitle(R.string.invite_status_title)
			.setMessage(PushOpener.getString(titleRes))
			.setPositiveButton(messageRes, new InviteDialogClickListener(this))
			.setNegativeButton(R.string.dialog_negative_cancel, new InviteOverCancelListener(this))
			.show();
		}
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.inviteoveractivity);
		
		// header
		setupHeader();
		
		this.nameStrings = new String();
		this.teamStrings = new String();
		this.okNumbers = this.getIntent().getStringExtra("okNumberStrings");
		
		registerListener();
		
		// update group GUID
		setGroupGuid(getIntent().getStringExtra("advanceGroupGuid"));
		
		// look up the team for this GUID
		TeamInfo teamInfo =
				TeamManager.getInstance().findTeam(getGroupGuid());
		// Stays null when findTeam finds no team for the GUID.
		setGroup(teamInfo);
		
		this.inviteLayout = (LinearLayout) findViewById(R.id.invite_over_invite_layout);
		this.inviteLayout.setOnClickListener(new InviteSendClickListener(this));
		
		this.removeLayout = (LinearLayout) findViewById(R.id.invite_over_remove_layout);
		this.removeLayout.setOnClickListener(new CopyInviteLinkListener(this));
		
		this.actionLayout = (LinearLayout) findViewById(R.id.invite_over_action_layout);
		
		// The static list is shared with InvitesMemberActivity. When it is null or empty, onCreate
		// returns here, the action layout is left as the layout defines it, and both buttons stay
		// null.
		if(InvitesMemberActivity.selectedMembers == null ||
			InvitesMemberActivity.selectedMembers.size() <= 0) {
			return;
		}
		this.actionLayout.setVisibility(View.VISIBLE);
		
		this.positiveButton = (Button) findViewById(R.id.invite_over_positive);
		this.positiveButton.setOnClickListener(new InviteMemberClickListener(this));
		
		this.negativeButton = (Button) findViewById(R.id.invite_over_negative);
		this.negativeButton.setOnClickListener(new InviteOverDoneListener(this));
	}
	
	@Override
	protected void onDestroy() {
		// Superclass teardown runs first, then the service listener is removed and any progress
		// dialog closed.
		super.onDestroy();
		
		if (serviceListener != null) {
            LaBiService.removeListener(serviceListener);
            serviceListener = null;
        }
		
		dismissProgress();
	}
}
