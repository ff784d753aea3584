/*
 * Sync-settings screen whose layout and exit behaviour depend on a mode string read from the
 * "togo" extra. refreshToggles fills five toggles and two checkboxes from LaBiSettings.
 * saveSettings turns the toggle states into 1 or 0 flags and compares them with the stored
 * statuses. It then either finishes at once or shows a progress dialog and starts
 * SyncSettingUploadThread. The flag fields, navigateByMode, refreshToggles and dismissSaveProgress
 * are not private, so the upload thread and helper listeners given this activity can reach them. A
 * BaseMessageHandler is registered with LaBiService in onCreate and removed in onDestroy.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.push.service.BaseMessageHandler;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.ui.widget.LaBiProgressDialog;

/**
 * 同步设置页面
 */
public class LaBiSyncSettingActivity extends LabiActivity implements
		OnClickListener {
	CheckBox autoSyncBox;
	CheckBox wifiOnlyBox;
	private ToggleButton contactsToggle;
	private ToggleButton photoToggle;
	private ToggleButton videoToggle;
	private ToggleButton musicToggle;
	private ToggleButton docToggle;
	private Button saveButton;
	private TextView tipView;
	private LaBiProgressDialog progressDialog;
	private String togo;
	private LinearLayout settingLayout;
	private LinearLayout syncLayout;
	private LinearLayout mainLayout;
	/**
	 * Flags hold 1 or 0 once saved. saveSettings overwrites all five from the toggles before
	 * comparing, so the starting values, docOn's 2 included, never enter that comparison.
	 */
	int contactsOn = 1;
	int photoOn = 1;
	int videoOn = 1;
	int musicOn = 1;
	int docOn = 2;
	/**
	 * Set in onCreate and cleared in onDestroy after removal from LaBiService.
	 */
	private BaseMessageHandler syncListener = null;
	private boolean exiting = false;

	/**
	 * Only "setting" mode saves on back. In any other mode back does nothing, because super is not
	 * called.
	 */
	@Override
	public void onBackPressed() {
		// Calling equals on the literal keeps a null togo from throwing. In "setting" mode
		// saveSettings either finishes at once or starts the upload.
		if("setting".equals(this.togo)){
			this.saveSettings();
		}
	}

	/**
	 * "main" or any unknown mode opens SlidingActivity and finishes. "setting" only finishes.
	 */
	final void navigateByMode() {
		// Literal-first equals lets a null togo fall through to the final branch, which behaves
		// like "main".
		if ("main".equals(this.togo)) {
			this.openSlidingActivityWithOwnContext();
		} else if ("setting".equals(this.togo)) {
			this.closeActivity();
		}else{
			this.openSlidingActivityWithOwnContext();
		}
	}

	/**
	 * The activity must be started with extras, otherwise getExtras returns null and this throws.
	 * It runs before initViews because the layout branches on togo.
	 */
	private String readTogo() {
		Intent i = this.getIntent();
		Bundle bundle = i.getExtras();
		// Null when the extra is absent. Every later comparison puts the literal first, so a null
		// mode is tolerated from here on.
		this.togo = bundle.getString("togo");
		return this.togo;
	}

	private void initViews() {
		// The custom title must be requested before setContentView. Its layout is applied right
		// after setContentView.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.labi_sync);
		// Has to follow setContentView, and the title views looked up below exist only after this
		// custom title layout is applied.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.activity_title);
		final TextView middleTitle = (TextView) findViewById(R.id.middle_title);
		middleTitle.setText(this.getString(R.string.labi_sync_title));
		// Touched only in "main" mode, where it is hidden.
		ImageView rightButton = (ImageView) findViewById(R.id.title_right_button);
		this.settingLayout = (LinearLayout) findViewById(R.id.confirm_btn);
		this.syncLayout = (LinearLayout) findViewById(R.id.sync_main);
		this.mainLayout = (LinearLayout) findViewById(R.id.wap_sync_status);
		this.tipView = (TextView) findViewById(R.id.wap_sync_info_tv);
		// With any other togo, including null, no branch runs: the layouts keep their XML
		// visibility and settingLayout gets no click listener ("main" hides it).
		if ("main".equals(this.togo)) {
			mainLayout.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.GONE);
			settingLayout.setVisibility(View.GONE);
		} else if ("setting".equals(this.togo)) {
			this.settingLayout.setOnClickListener(new SyncSettingSaveListener(this));
			this.syncLayout.setVisibility(View.GONE);
			this.mainLayout.setVisibility(View.GONE);
		}
		
		// Shown in every mode, and its clicks go to OpenSyncRuleListener.
		TextView saveButton1 = (TextView) findViewById(R.id.confirm_icon);
		saveButton1.setVisibility(View.VISIBLE);
		saveButton1.setText(getString(R.string.sync_rule));
		saveButton1.setOnClickListener(new OpenSyncRuleListener(this));
		// initCheckBoxes needs tipView, which is looked up above, so this call stays last.
		this.initCheckBoxes();
	
	}

	private void openSlidingActivityWithOwnContext() {
		// Uses this activity as the context, unlike LaBiRegisterActivity's helpers, which use the
		// application context.
		final Intent i = new Intent();
		i.setClass(this, SlidingActivity.class);
		this.startActivity(i);
		finish();
	}

	private void closeActivity() {
		finish();
	}

	/**
	 * Any exception while building or showing the dialog is printed and swallowed, so saveSettings
	 * still starts the upload. progressDialog may then hold a dialog that never showed, which
	 * dismissSaveProgress tolerates.
	 */
	private void showSaveProgress() {
		try {
			progressDialog = new SyncProgressDialog(this,
					this);
			// Title and message are set before show, so the dialog appears with them.
			progressDialog.setTitle(getString(R.string.sync_title));
			progressDialog.setMessage(getString(R.string.sync_tip));
			progressDialog.show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	private void initCheckBoxes() {
		String tip1 = this.getString(R.string.sync_photo_first);
		String tip2 = this.getString(R.string.sync_photo_last);
		// The red span covers indices 0 up to tip1.length(), so only the first string is coloured;
		// a 6-character tip1 colours indices 0 through 5.
		SpannableString tipSpan = new SpannableString(tip1 + tip2);
		ForegroundColorSpan fgSpan = new ForegroundColorSpan(Color.RED);
		tipSpan.setSpan(fgSpan, 0, tip1.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tipView.setText(tipSpan);

		LinearLayout picPanel = (LinearLayout) findViewById(R.id.ll_pic);
		picPanel.setOnClickListener(new OpenPicPathListener(this));
		this.saveButton = (Button) this.findViewById(R.id.logon_next);
		// Routed through this activity's onClick, which matches R.id.logon_next.
		saveButton.setOnClickListener(this);
		// autoSyncBox shows isSyncMmsOnWifi and wifiOnlyBox shows isSyncPhotoOnWifi, as set in
		// refreshToggles.
		this.autoSyncBox = (CheckBox) this
				.findViewById(R.id.sync_setting_onlywifi_check);
		this.autoSyncBox.setOnClickListener(new SyncCheckboxListener(this));
		this.wifiOnlyBox = (CheckBox) this
				.findViewById(R.id.sync_setting_no_account_check);
		this.wifiOnlyBox.setOnClickListener(new SyncSecondCheckboxListener(this));
		this.contactsToggle = (ToggleButton) this
				.findViewById(R.id.sync_setting_contacts_check);
		this.photoToggle = (ToggleButton) this
				.findViewById(R.id.sync_setting_sms_check);
		this.videoToggle = (ToggleButton) this
				.findViewById(R.id.sync_setting_video_check);
		this.musicToggle = (ToggleButton) this
				.findViewById(R.id.sync_setting_music_check);
		this.docToggle = (ToggleButton) this
				.findViewById(R.id.sync_setting_doc_check);

		// Must run after every toggle and checkbox above is assigned, because refreshToggles
		// dereferences all seven.
		this.refreshToggles();
	}

	/**
	 * Only the exact string "0" unchecks a toggle, so null or any other stored value shows
	 * checked. photoToggle reflects getSmsStatus, videoToggle getCrcStatus, musicToggle
	 * getCalStatus and docToggle getPicStatus.
	 */
	final void refreshToggles() {
		if ("0".equals(LaBiSettings.getCntStatus())) {
			this.contactsToggle.setChecked(false);
		} else {
			this.contactsToggle.setChecked(true);
		}

		if ("0".equals(LaBiSettings.getSmsStatus())) {
			this.photoToggle.setChecked(false);
		} else {
			this.photoToggle.setChecked(true);
		}

		// The checkboxes read boolean settings directly, while the toggles compare stored strings.
		if (LaBiSettings.isSyncMmsOnWifi()) {
			this.autoSyncBox.setChecked(true);
		} else {
			this.autoSyncBox.setChecked(false);
		}

		if ("0".equals(LaBiSettings.getCrcStatus())) {
			this.videoToggle.setChecked(false);
		} else {
			this.videoToggle.setChecked(true);
		}

		if ("0".equals(LaBiSettings.getCalStatus())) {
			this.musicToggle.setChecked(false);
		} else {
			this.musicToggle.setChecked(true);
		}

		if ("0".equals(LaBiSettings.getPicStatus())) {
			this.docToggle.setChecked(false);
		} else {
			this.docToggle.setChecked(true);
		}

		if (LaBiSettings.isSyncPhotoOnWifi()) {
			this.wifiOnlyBox.setChecked(true);
		} else {
			this.wifiOnlyBox.setChecked(false);
		}
	}

	/**
	 * Can be called repeatedly. Dismissal errors are swallowed and the field is always cleared.
	 */
	final void dismissSaveProgress() {
		if (this.progressDialog != null) {
			try {
				this.progressDialog.dismiss();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			this.progressDialog = null;
		}
	}

	/**
	 * 保存同步设置
	 */
	public void saveSettings() {
		boolean contactsChange = false;
		boolean photoChange = false;
		boolean videoChange = false;
		boolean musicChange = false;
		boolean docChange = false;

		// Each toggle maps to 1 when checked and 0 otherwise.
		if (this.contactsToggle.isChecked()) {
			this.contactsOn = 1;
		} else {
			this.contactsOn = 0;
		}

		if (this.photoToggle.isChecked()) {
			this.photoOn = 1;
		} else {
			this.photoOn = 0;
		}

		if (this.videoToggle.isChecked()) {
			this.videoOn = 1;
		} else {
			this.videoOn = 0;
		}

		if (this.musicToggle.isChecked()) {
			this.musicOn = 1;
		} else {
			this.musicOn = 0;
		}

		if (this.docToggle.isChecked()) {
			this.docOn = 1;
		} else {
			this.docOn = 0;
		}

		// A stored "1" counts as 1, and anything else, including "0", null or another value,
		// counts as 0. A stored "0" with the toggle checked gives 0 != 1, a change. A stored "2"
		// with the toggle unchecked gives 0 == 0, no change.
		if (("1".equals(LaBiSettings.getCntStatus()) ? 1 : 0) != this.contactsOn) {
			contactsChange = true;
		}

		if ((("1".equals(LaBiSettings.getSmsStatus())) ? 1 : 0) != this.photoOn) {
			photoChange = true;
		}

		if (("1".equals(LaBiSettings.getCrcStatus()) ? 1 : 0) != this.videoOn) {
			videoChange = true;
		}

		if (("1".equals(LaBiSettings.getCalStatus()) ? 1 : 0) != this.musicOn) {
			musicChange = true;
		}

		if ((("1".equals(LaBiSettings.getPicStatus())) ? 1 : 0) != this.docOn) {
			docChange = true;
		}

		boolean hasChange = false;
		if ((contactsChange) || (photoChange) || (videoChange)
				|| (musicChange) || (docChange)) {
			hasChange = true;
		}

		// Any null stored status forces an upload even when every toggle matches.
		hasChange = (hasChange) || (LaBiSettings.getCntStatus() == null)
				|| (LaBiSettings.getSmsStatus() == null)
				|| (LaBiSettings.getCrcStatus() == null)
				|| (LaBiSettings.getCalStatus() == null)
				|| (LaBiSettings.getPicStatus() == null);
		// With nothing changed the page just finishes without navigating. Otherwise the progress
		// dialog is shown before the upload thread starts.
		if (!hasChange) {
			finish();
		} else {
			this.showSaveProgress();
			// Started only after showSaveProgress, so the upload begins with the dialog already
			// created.
			final Thread thread = new SyncSettingUploadThread(this);
			thread.start();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the save button is routed here; clicks from other views do nothing.
		switch (v.getId()) {
		case R.id.logon_next:
			this.saveSettings();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.readTogo();
		this.initViews();
		// Paired with the removal in onDestroy.
		this.syncListener = new SyncSettingHandler(this);
		LaBiService.addListener(this.syncListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Skipped if the listener was never registered or was already removed.
		if (this.syncListener != null) {
			LaBiService.removeListener(this.syncListener);
			this.syncListener = null;
		}
	}
}
