/*
 * Shows the about screen: a custom title bar, a version line and rows for contacts, social links,
 * policy, service terms and version checking. onCreate sets up the title bar and gives each row
 * its listener. When the launching intent carries a non-empty "version" extra, it loads the newest
 * version info from LaBiService and opens the update dialog at once. onResume then rebinds the
 * check-version row, so what a tap on it does depends on how the stored newest version compares
 * with the running one.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.push.service.VersionItem;
import com.belvinia.labi.android.ui.widget.LaBiAlertDialog;
import com.belvinia.labi.android.utility.DeviceInfo;
import com.belvinia.labi.android.utility.analytics.Analytics;

/**
 * 关于界面
 */
public class AboutActivity extends LabiActivity implements View.OnClickListener {

	private LinearLayout backLayout;
	private TextView twitterItem;
	private TextView facebookItem;
	private TextView checkVersionItem;
	private TextView policyItem;
	private TextView serviceItem;
	private TextView contactItem;
	
	public final String twitterUrl = "http://twitter.com/example_app";
	public final String facebookUrl = "http://facebook.com/example_app";
	public final String googlePlusUrl = "https://plus.google.com/000000000000000000000";
	
	private LaBiAlertDialog updateDialog;
	
	/**
	 * showUpdateDialog reads this without a null check, so it must be assigned before that call,
	 * as onCreate does right before calling it.
	 */
	VersionItem versionInfo = null;

	/**
	 * Must run after setContentView in onCreate, because the custom title layout can only be set
	 * once FEATURE_CUSTOM_TITLE has been requested and the content view is in place.
	 */
	private void initTitleBar() {
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.base_titlebar_tpl);
		TextView textView = (TextView) findViewById(R.id.tv_title);
		textView.setText(getString(R.string.items_about));
		backLayout = (LinearLayout) findViewById(R.id.ll_back);
		backLayout.setOnClickListener(new AboutCloseListener(this));
	}
	
	final void openPolicy() {
		Intent intent = new Intent();
		intent.setClass(LaBiApp.getInstance(), LaBiPolicyHtmlActivity.class);
		startActivity(intent);
	}

	final void openServiceTerms() {
		Intent intent = new Intent();
		intent.setClass(LaBiApp.getInstance(), LaBiServiceHtmlActivity.class);
		startActivity(intent);
	}

	/**
	 * Runs on every onResume, so the row reflects the newest version stored at that moment. It
	 * replaces the listener onCreate gave the row, since onResume always follows onCreate.
	 */
	private void bindCheckVersion(){
		// 2: the running version is older than the newest one
		if(LaBiService.compareVersion(LaBiSettings.getNewVersion(), DeviceInfo.getAppVersionName()) != 2){ 
			checkVersionItem.setOnClickListener(new AboutClickListener(this));
			
		}else{
			// In this branch the activity itself handles the tap, and onClick starts a manual
			// version check.
			checkVersionItem.setOnClickListener(this);
			
		}
		
	}
	
	/**
	 * 显示更新对话框
	 */
	public void showUpdateDialog(){

		StringBuffer message = new StringBuffer();
	    String describe = versionInfo.getDescribe();
	    String buildno = versionInfo.getBuildno();
	    String version = versionInfo.getVersion();
	    final String url = versionInfo.getUrl();
		// The format string gets three arguments in this order: version, build number,
		// description.
		message.append(String.format(PushOpener.getString(R.string.current_version), version, buildno,describe));		

		// The dialog is kept in updateDialog; the positive button's listener receives the download
		// url taken from versionInfo.
		updateDialog = new LaBiAlertDialog.Builder(this)
			.setTitle(R.string.title_update_dialog)
			.setMessage(message.toString())
			.setPositiveButton(R.string.update_ok, new AboutUpdateListener(this,url))
			.setNegativeButton(R.string.update_cancel, new AboutDialogListener(this))
			.show();
	}
	
	/**
	 * 执行更新
	 */
	@Override
	public void onClick(View v) {
		// Only the check-version row has this activity as its listener. Its tap starts a
		// non-automatic check and logs a "manual" analytics event.
		if(v.equals(checkVersionItem)){
			LaBiService.instance.checkVersion(false);
			//版本更新
			Analytics.trackEvent("user_check_version","start","manual");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before setContentView, or the custom title bar
		// cannot be installed.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.about);
		initTitleBar();
		
		Intent intent = getIntent();
		String versionNo = intent.getStringExtra("version");
		intent.getStringExtra("isAuto");
		// An empty or missing "version" extra skips the dialog; the dialog needs only versionInfo,
		// so it can open before the rows are looked up.
		if(!TextUtils.isEmpty(versionNo)){
			versionInfo = LaBiService.getNewVersionInfo();
			showUpdateDialog();
		}
		
		contactItem = (TextView) findViewById(R.id.contacts);
		contactItem.setOnClickListener(new MediaItem(this));
		TextView tvVersion = (TextView) findViewById(R.id.version);
		String version = LaBiSettings.getKeyV();
		// Without a stored key the second argument is getAltPort alone; with a key such as "3" it
		// becomes getAltPort followed by ".3".
		if (TextUtils.isEmpty(version))
			tvVersion.setText(String.format(getString(R.string.about_labi_app),
					DeviceInfo.getAppVersionName(), DeviceInfo.getAltPort()));
		else
			tvVersion.setText(String.format(getString(R.string.about_labi_app),
					DeviceInfo.getAppVersionName(), DeviceInfo.getAltPort() + "." + version));

		twitterItem = (TextView) findViewById(R.id.twitter);
		twitterItem.setOnClickListener(new OpenMarketClickListener(this));

		facebookItem = (TextView) findViewById(R.id.facebook);
		facebookItem.setOnClickListener(new HelpClickListener(this));

		checkVersionItem = (TextView) findViewById(R.id.CheckVersion);
		// Temporary binding; bindCheckVersion in onResume sets the final listener for this row.
		checkVersionItem.setOnClickListener(this);
		
		policyItem = (TextView) findViewById(R.id.policy);
		policyItem.setOnClickListener(new AboutPrimaryClickListener(this));
		
		serviceItem = (TextView) findViewById(R.id.service);
		serviceItem.setOnClickListener(new AboutSecondaryClickListener(this));
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		bindCheckVersion();
	}

}
