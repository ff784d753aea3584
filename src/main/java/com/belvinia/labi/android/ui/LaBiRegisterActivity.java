/*
 * Registration screen with account, password and email fields. Taps on the buttons and on the
 * agreement links go to listener and span classes built with this activity, and a
 * BaseMessageHandler stays registered with LaBiService while the activity lives. The navigation
 * helpers are not private, so those helper objects can reach them. Each helper starts its target
 * through the application context from LaBiApp and then finishes this page. A progress dialog is
 * served through onCreateDialog for id 2, and typed field text survives recreation through the
 * instance-state bundle.
 */
package com.belvinia.labi.android.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.service.BaseMessageHandler;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.ui.widget.MyProgressDialog;

/*
 * 注册页面
 */
public class LaBiRegisterActivity extends LabiActivity {
	EditText userNameEdit;
	String userName;
	EditText passwordEdit;
	String password;
	EditText emailEdit;
	String email;
	MyProgressDialog progressDialog;
	private final String tag = "LaBiRegisterActivity";
	private Button registerButton;
	private Button logonButton;
	private TextView policyView;
	/**
	 * Non-null only from onCreate until onDestroy, which clears it after removing it from
	 * LaBiService.
	 */
	private BaseMessageHandler serviceListener = null;
	/**
	 * Reads from getResources directly; onCreateDialog uses it for the dialog message.
	 */
	String getResString(int id) {
		return getResources().getString(id);
	}

	private void bindListeners() {
		registerButton.setOnClickListener(new RegisterClickListener(this));
		logonButton.setOnClickListener(new RegisterLogonClickListener(this));
	}


	/**
	 * Not private, so the listener and handler classes given this activity can report messages
	 * through it.
	 */
	void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Back goes to FreshActivity and finishes this page instead of simply popping it.
	 */
	@Override
	public void onBackPressed() {
		gotoFresh();
	}

	final void gotoFresh() {
		// Builds an explicit intent against the application context rather than this activity, and
		// finish removes the register page so back from FreshActivity does not come here.
		Intent intent = new Intent();
		intent.setClass(LaBiApp.getInstance(), FreshActivity.class);
		this.startActivity(intent);
		finish();
	}
	
	/**
	 * Passing togo "main" makes LaBiSyncSettingActivity show its main layout and go to
	 * SlidingActivity when it is done.
	 */
	final void gotoSyncSetting() {
		Intent intent = new Intent();
		intent.setClass(LaBiApp.getInstance(), LaBiSyncSettingActivity.class);
		Bundle bundle = new Bundle();    
		bundle.putString("togo", "main"); 
		intent.putExtras(bundle);   
		this.startActivity(intent);
		finish();
	}
	
	/**
	 * Finishes after starting the logon page, so back from logon does not return to this form.
	 */
	final void gotoLogon() {
		Intent intent = new Intent();
		intent.setClass(LaBiApp.getInstance(), LaBiLogonActivity.class);
		this.startActivity(intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested once content
		// is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.labi_register);
		// initViews must come first, because bindListeners dereferences registerButton and
		// logonButton, which stay null until initViews looks them up.
		this.initViews();
		this.bindListeners();
		// The listener is removed again in onDestroy. Keep registration and removal paired.
		this.serviceListener = new RegisterMessageHandler(this);
		LaBiService.addListener(this.serviceListener);

	}

	private void initViews() {
		this.policyView = (TextView) findViewById(R.id.policy_view);
		this.userNameEdit = (EditText) findViewById(R.id.labi_register_account);
		this.passwordEdit = (EditText) findViewById(R.id.labi_register_password);
		this.emailEdit = (EditText)findViewById(R.id.labi_register_email);
		this.registerButton = (Button) findViewById(R.id.labi_register_next);
		this.logonButton = (Button) findViewById(R.id.labi_register_logon);
		this.initAgreementText();
	}
	
	/**
	 * The four strings are joined in order, and the first and third carry click spans over their
	 * full length. Without LinkMovementMethod those spans would not receive taps.
	 */
	private void initAgreementText(){
		SpannableStringBuilder spanText = new SpannableStringBuilder();
		SpannableString spanString = new SpannableString(this.getString(R.string.register_info));
		SpannableString spanString1 = new SpannableString(this.getString(R.string.agreement_labi_model));
		spanString1.setSpan(new RegisterPolicySpan(this), 0, spanString1.length(), 
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		SpannableString spanString2 = new SpannableString(this.getString(R.string.agreement_registe_middle));
		SpannableString spanString3 = new SpannableString(this.getString(R.string.agreement_labi_model2));
		spanString3.setSpan(new RegisterAgreementSpan(this), 0, spanString3.length(), 
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The append order fixes the sentence on screen, and each span moves with its
		// SpannableString, so its range lands on the right text inside the builder.
		spanText.append(spanString).append(spanString1).append(spanString2).append(spanString3);
		this.policyView.setText(spanText);
		this.policyView.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	/**
	 * Unlike the goto helpers, this does not finish, so back returns to the filled-in form.
	 */
	final void openPolicy(){
		Intent i = new Intent();
		i.setClass(LaBiApp.getInstance(), LaBiPolicyHtmlActivity.class);
		this.startActivity(i);
	}
	
	final void openServiceHtml(){
		Intent i = new Intent();
		i.setClass(LaBiApp.getInstance(), LaBiServiceHtmlActivity.class);
		this.startActivity(i);
	}

	/**
	 * Only id 2 yields a dialog and every other id returns null. The dialog is built once and
	 * reused, with its message reset on each call.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		MyProgressDialog pd = null;
		switch (id) {
		case 2:
			if (this.progressDialog == null) {
				this.progressDialog = new RegisterProgressDialog(this, this);
			}
			this.progressDialog.setMessage(this.getResString(R.string.labi_registing));

			pd = this.progressDialog;
			break;
		}

		return pd;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Skips removal when the listener was never added or was already removed.
		if (this.serviceListener != null) {
			LaBiService.removeListener(this.serviceListener);
			this.serviceListener = null;
		}
	}
	
	

	/**
	 * Empty fields are not saved. The keys must match the ones read in onRestoreInstanceState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		String account = this.userNameEdit.getText().toString();
		if(!TextUtils.isEmpty(account)){
			outState.putString("userName",account);
		}
		String pass = this.passwordEdit.getText().toString();
		if(!TextUtils.isEmpty(pass)){
			outState.putString("userPassWord", pass);
		}
		String email = this.emailEdit.getText().toString();
		if(!TextUtils.isEmpty(email)){
			outState.putString("userEmail", email);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// getString returns null for a missing key, and TextUtils.isEmpty treats null as empty, so
		// a field that was not saved keeps the text it already has.
		String accout = savedInstanceState.getString("userName");
		if(!TextUtils.isEmpty(accout)){
			this.userNameEdit.setText(accout);
		}
		String pass = savedInstanceState.getString("userPassWord");
		if(!TextUtils.isEmpty(pass)){
			this.passwordEdit.setText(pass);
		}
		String email = savedInstanceState.getString("userEmail");
		if(!TextUtils.isEmpty(email)){
			this.emailEdit.setText(email);
		}
	}

}
