/*
 * Logon screen that builds the account and password fields and wires the submit button to
 * LogonSubmitListener. onCreate sets both fields to empty, builds the views and then registers a
 * LogonResultHandler with LaBiService. onDestroy unregisters that handler. A progress dialog with
 * id 6 is shown and removed through showDialog and removeDialog and built in onCreateDialog.
 * Pressing back finishes this screen and opens FreshActivity.
 */
package com.belvinia.labi.android.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.service.BaseMessageHandler;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.ui.widget.MyProgressDialog;
import com.belvinia.labi.android.utility.LogUtils;

/*
 * 用于登录连接和断开，字段处理
 */
public class LaBiLogonActivity extends LabiActivity {
	private final String logonTag = "LaBiLogonActivity";

	/**
	 * Non-null only between onCreate and onDestroy, while registered with LaBiService.
	 */
	private BaseMessageHandler serviceListener = null;

	private Button submitButton;// 登录
	private Button cancelButton;// 退出
	EditText accountEdit;
	EditText passwordEdit;

	private String account;
	private String password;
	private MyProgressDialog progressDialog;

	/**
	 * The application context serves only to name the target class; the start is issued from this
	 * activity, and finish removes the logon screen from the back stack.
	 */
	final void startActivityAndFinish(Class c, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(LaBiApp.getInstance(), c);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
		finish();
	}

	void showToast(String str) {
		Toast.makeText(LaBiLogonActivity.this, str, Toast.LENGTH_LONG).show();
	}

	/**
	 * 用于初始化界面显示，以及资源的初始化。
	 */
	private void initViews() {

		setContentView(R.layout.login_layout);

		// 帐号
		accountEdit = (EditText) findViewById(R.id.logon_username);
		accountEdit.setSelected(true);
		// onCreate sets account and password to "" before this runs, so on first creation both
		// fields start empty.
		if (!TextUtils.isEmpty(this.account))
			accountEdit.setText(this.account);

		// 密码
		passwordEdit = (EditText) findViewById(R.id.logon_password);
		if (!TextUtils.isEmpty(this.password))
			passwordEdit.setText(this.password);

		// 登录
		submitButton = (Button) findViewById(R.id.logon_botton);

		// 退出
		cancelButton = (Button) findViewById(R.id.logon_quit);
	}

	/**
	 * 用来控制按钮事件，以及资源的事件监听。
	 */
	private void bindListeners() {

		// Submit checks the fields and logs on; LogonResultHandler handles the result.
		submitButton.setOnClickListener(new LogonSubmitListener(this));
		// Cancel only copies the typed text into the account and password fields; it starts
		// nothing and does not close the screen.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				account = accountEdit.getText().toString();
				password = passwordEdit.getText().toString();
			}
		});
	}

	/**
	 * 
	 * 

	 * 方法名：setupViews

	 * 说明：初始化控件信息，最后设置控件的监听事件
	 */
	private void setupViews() {
		// initViews must run first because bindListeners uses the buttons it looks up.
		initViews();
		bindListeners();
	}

	/**
	 * 获取国际化资源
	 */
	public String getLocalizedString(int ids) {
		return this.getString(ids);
	}

	public void showProgressDialog() {

		try {
			// Id 6 is the only id onCreateDialog handles; any failure is printed and swallowed.
			showDialog(6);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void hideProgressDialog() {

		try {
			// removeDialog drops the dialog kept by the activity, so the next showDialog(6) calls
			// onCreateDialog again.
			removeDialog(6);
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed already finishes this screen; FreshActivity is then started in its
		// place.
		startActivityAndFinish(FreshActivity.class, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtils.logInfo("LaBiLogonActivity", "layout onCreate() start");
		super.onCreate(savedInstanceState);
		this.account = "";
		this.password = "";
		this.setupViews();

		// The logon result handler is registered with the service. onDestroy must remove it, which it
		// does, and then clears the field.
		serviceListener = new LogonResultHandler(this);
		LaBiService.addListener(serviceListener);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		
		// Any id other than 6 returns null.
		MyProgressDialog progressbarDialog = null;
		
		switch (id) {
		case 6:
				
				LayoutInflater inflater1 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View myLogoView = inflater1.inflate(R.layout.progress_bar_logo_layout, null);
				TextView logoInfo = (TextView) myLogoView.findViewById(R.id.showtips);
				TextView logoProgressBar = (TextView) myLogoView.findViewById(R.id.progressbar_text);

				// Created once and reused each time id 6 is rebuilt after removeDialog.
				if (progressDialog == null) {
					progressDialog = new LogonProgressDialog(this, this);
				}
				logoInfo.setText(this.getLocalizedString(R.string.get_contacts_hint));
				logoProgressBar.setText(this.getLocalizedString(R.string.get_contacts_hint));
				progressDialog.setMessage(this.getLocalizedString(R.string.get_contacts_hint));
				progressbarDialog = progressDialog;
				break;
		}
		return progressbarDialog;
	}
	
	@Override
	protected void onDestroy() {
		LogUtils.logInfo("LaBiLogonActivity", "layout onDestroy......");

		// Unregistering here keeps the service from calling back into a destroyed activity;
		// clearing the field prevents a second removal.
		if (this.serviceListener != null) {
			LaBiService.removeListener(this.serviceListener);
			this.serviceListener = null;
		}

		super.onDestroy();
	}
}
