/*
 * Shows the account settings screen: the IM address, the email activation state, the password and
 * help rows, and a logout confirmation. onCreate fills the rows and then the title bar.
 * refreshEmailState reads the email and flag from RegisterManager to label the activation row and
 * pick its click listener, and onResume repeats it. sendActivateEmail makes a blocking form POST
 * and keeps the reply in lastResponse; sendActivateEmailAsync runs it through AccountManageTask.
 */
package com.belvinia.labi.android.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.account.RegisterManager;
import com.belvinia.labi.android.ui.widget.HorizontalDualbutton;
import com.belvinia.labi.android.ui.widget.LaBiAlertDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * 设置信息界面
 */
public class AccountManageActivity extends LabiActivity{

	private LinearLayout backButton;
	private RelativeLayout changePasswordLayout;
	private HorizontalDualbutton emailItem;
	private HorizontalDualbutton activateItem;
	private TextView helpView;
	/**
	 * Set by each refreshEmailState from RegisterManager; empty or null means no email is bound.
	 */
	String accountEmail;
	/**
	 * Written by sendActivateEmail. If execute throws, it is not reset and keeps the previous
	 * reply, or null before any success.
	 */
	HttpResponse lastResponse=null;
	
	
	/**
	 * 初始化Title
	 */
	private void initTitleBar() {
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.base_titlebar_tpl);
		TextView textView = (TextView) findViewById(R.id.tv_title);
		textView.setText(getString(R.string.account_manage));
		backButton = (LinearLayout) findViewById(R.id.ll_back);
		// Closing is handled by AccountManageCloseListener, which receives this activity.
		backButton.setOnClickListener(new AccountManageCloseListener(this));
	}
	
	/**
	 * 刷新激活状态视图
	 */
	private void refreshEmailState(){
		accountEmail = RegisterManager.getInstance().getEmail();
		int accountFlag = RegisterManager.getInstance().getFlag();
		// Three outcomes: with no email the row reads not bound and opens binding; flag 0 labels
		// it not activated and opens activation; flag 1 labels it activated. Any other flag with
		// an email leaves the row as it was.
		if(!TextUtils.isEmpty(accountEmail)){
			if(accountFlag == 0){
				activateItem.setLabel(accountEmail+getResources().getString(R.string.not_activated));
				activateItem.setOnClickListener(new AccountManageClickListener(this));
			}else if(accountFlag == 1){
				activateItem.setLabel(accountEmail+getResources().getString(R.string.activated));
			}
		}else{
			activateItem.setLabel(getResources().getString(R.string.not_bind));
			activateItem.setOnClickListener(new BindEmailClickListener(this));
		}
	}
	
	final void showConfirmDialog() {
		// The message slot is filled with the stored username; confirming goes to
		// AccountManageLogoutListener.
		new LaBiAlertDialog.Builder(this)
				.setTitle(R.string.logout_title)
				.setMessage(
						String.format(getString(R.string.logout_message),
								LaBiSettings.getUsername()))
				.setPositiveButton(R.string.ok,
						new AccountManageLogoutListener(this))
				.setNegativeButton(R.string.cancel, new AccountManageDialogListener(this))
				.show();
	}
	
	public void sendActivateEmail(){
		System.out.println("http://www.app.example/passport/client/sendActivateEmail");
		HttpPost httpRequest = new HttpPost("http://www.app.example/passport/client/sendActivateEmail");
		
		List<NameValuePair> httpParams;
		httpParams = new ArrayList<NameValuePair>();
		// destJid is the same username-based address shown on the email row in onCreate.
		httpParams.add(new BasicNameValuePair("destJid", LaBiSettings.getUsername()+"@im.example"));
		HttpClient httpclient = new DefaultHttpClient();
		try {
			System.out.println(httpParams.get(0).getName());
			System.out.println(httpParams.get(0).getValue());
			// Parameters are sent as a UTF-8 form body.
			httpRequest.setEntity(new UrlEncodedFormEntity(httpParams, "UTF-8"));
	        // Blocks the calling thread until the server answers or the request fails.
	        lastResponse = httpclient.execute(httpRequest);  
			System.out.println(lastResponse.getStatusLine().getStatusCode());
			// Buffered so AccountManageTask can still read the body once the client is shut down.
			if (lastResponse.getEntity() != null) {
				lastResponse.setEntity(new BufferedHttpEntity(lastResponse.getEntity()));
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on success and on failure, so the client's connections are always released
			// before returning.
			httpclient.getConnectionManager().shutdown();
		}
	}

	public void sendActivateEmailAsync() {
		// A fresh task is made on each call, as an AsyncTask instance can execute only once.
		new AccountManageTask(this).execute();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView; initTitleBar runs last, once the content exists.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.account_manage);

		emailItem = (HorizontalDualbutton) findViewById(R.id.account_email);
		emailItem.setTitle(getString(R.string.email));
		// The address is built from the stored username, not from the bound email.
		emailItem.setLabel(LaBiSettings.getUsername()+"@im.example");
    	emailItem.setDetailVisible();
    	emailItem.setOnClickListener(new AccountManageSetInfoListener(this));
		
		activateItem = (HorizontalDualbutton) findViewById(R.id.activate_email);
		activateItem.setTitle(getString(R.string.status_email));
		activateItem.setDetailVisible();
		// activateItem has to be assigned before this call, or the refresh has no view to update.
		refreshEmailState();
		
		changePasswordLayout = (RelativeLayout) findViewById(R.id.change_password);
		changePasswordLayout.setOnClickListener(new AccountManageBindListener(this));
		helpView = (TextView) findViewById(R.id.help);
		helpView.setOnClickListener(new AccountManageListener(this));
		initTitleBar();
	}
	
	@Override
	protected void onResume() {
		// Repeated on every resume so that an activation or binding done elsewhere shows up on
		// return.
		refreshEmailState();
		// The refresh runs before super.onResume, so the row is current when the screen resumes.
		super.onResume();
	}

}
