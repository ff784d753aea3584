/*
 * Verifies a phone number with an SMS code. onCreate registers an SMS_RECEIVED receiver, sets up
 * the custom title, and reads the phone number and active code from the intent. It then starts a
 * one-second CountdownTask on countdownTimer, registers VerifyCodeHandler with LaBiService and
 * schedules ShowKeyboardTask. Pressing the submit button with a non-empty code shows a progress
 * dialog and runs VerifyCardTask with the phone number and code, while requestActivationCode sends
 * the verify packet whose reply activationHolder handles. The receiver and handler are removed in
 * onStop and added again in onRestart.
 */
package com.belvinia.labi.android.ui;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.card.CardTypeMobile;
import com.belvinia.labi.android.push.card.CardVerifyRequest;
import com.belvinia.labi.android.push.card.CardVerifyResponseParser;
import com.belvinia.labi.android.push.card.SMSReceivers;
import com.belvinia.labi.android.push.card.SetUserAvatarIQProvider;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.push.service.BaseMessageHandler;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.ui.widget.LaBiProgressDialog;
import com.belvinia.labi.android.utility.iq.IqType;
import com.belvinia.labi.android.utility.analytics.Analytics;
import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;

import java.util.Date;
import java.util.Timer;

public class AdvanceGroupActiveActivity extends LabiActivity implements
		View.OnClickListener {

	private BaseMessageHandler syncListener;

	private CardVerifyResponseParser activationHolder;

	private static String activateSetName = "sync.activate.set";

	TextView countdownText;

	Timer countdownTimer;

	String phoneNumber;

	private Button submitButton;

	private TextView phoneLabel;

	/**
	 * Code entry field of this instance.
	 */
	EditText phoneInput;

	private LaBiProgressDialog progressDialog;

	Handler uiHandler;

	private String activeCode;

	private LinearLayout backLayout;

	int countdownSeconds = 60;

	private int elapsedSeconds = 0;

	/**
	 * Replaced by a fresh instance on every registerSmsReceiver call, so unregisterSmsReceiver
	 * targets the latest one.
	 */
	SMSReceivers smsReceiver = new SMSReceivers();

	/**
	 * content is a string resource id; a new GroupProgressDialog replaces the field on each call,
	 * and exceptions are printed rather than thrown.
	 */
	void showProgress(int content) {
		try {
			progressDialog = new GroupProgressDialog(this, this);
			progressDialog.setTitle(this.getString(R.string.CommonNotice));
			progressDialog.setMessage(this.getString(content));
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Must run after requestWindowFeature and setContentView, as onCreate orders it, because
	 * setFeatureInt and findViewById act on the window's custom title.
	 */
	private void initTitleBar() {
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		((TextView) findViewById(R.id.textTitle))
				.setText(getString(R.string.advance_group_user));

		backLayout = (LinearLayout) findViewById(R.id.titlebar);
		backLayout.setOnClickListener(new FinishClickListener(this));
	}

	private void initHandler() {
		uiHandler = new CountdownHandler(this);
	}

	private void registerSmsReceiver() {
		try {
			smsReceiver = new SMSReceivers();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
			registerReceiver(smsReceiver, intentFilter);
		} catch (Exception e) {
		}
	}

	/**
	 * Unregistering a receiver that is not registered throws, which is swallowed here, so a second
	 * call just returns.
	 */
	private void unregisterSmsReceiver() {
		try {
			unregisterReceiver(smsReceiver);
		} catch (Exception e) {
		}
	}

	/**
	 * Clears the field even when dismiss throws, so later calls do nothing until showProgress runs
	 * again.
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
	 * Sends a CardTypeMobile packet for phoneNumber under activateSetName, with a
	 * SetUserAvatarIQProvider for the reply, and returns the result as is.
	 */
	public ApiResult buildActivateRequest() {
		CardTypeMobile cardTypeMobile = new CardTypeMobile();
		cardTypeMobile.setType(IqType.SET);
		cardTypeMobile.setMobile(phoneNumber);
		cardTypeMobile.setType("1");
		ApiResult apiResult = LabiApi.sendPacket(cardTypeMobile.toXml(),
				activateSetName, new SetUserAvatarIQProvider());
		return apiResult;
	}

	/**
	 * Submits the number and code under "labiadmin.MsgCode.set"; activationHolder is created in
	 * onCreate, so this must not be called before it. The analytics event is recorded after every
	 * send, whatever the result.
	 */
	public ApiResult requestActivationCode(String pnum, String code) {
		CardVerifyRequest cardVerifyRequest = new CardVerifyRequest();
		cardVerifyRequest.setType(IqType.SET);
		cardVerifyRequest.setPnum(pnum);
		cardVerifyRequest.setCode(code);

		ApiResult apiResult = LabiApi.sendPacket(cardVerifyRequest.toXml(),
				"labiadmin.MsgCode.set", activationHolder);
		Analytics.trackEvent("user_activate", "nextstep", "do_active");
		return apiResult;
	}

	@Override
	public void onClick(View v) {

		if (v.equals(submitButton)) {
			final String code = phoneInput.getText().toString();
			// An empty entry only shows a toast; no progress dialog or task is started.
			if (code == null || "".equals(code)) {
				Toast.makeText(AdvanceGroupActiveActivity.this,
						getResources().getString(R.string.activate_sms_null),
						Toast.LENGTH_SHORT).show();
				return;
			}

			showProgress(R.string.AdvanceGroupSyncTip);
			VerifyCardTask verifyCardTask = new VerifyCardTask(
					AdvanceGroupActiveActivity.this);
			// The task gets phoneNumber first and the entered code second.
			verifyCardTask.execute(new String[] { phoneNumber, code });
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerSmsReceiver();
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activate_sync);
		initTitleBar();
		phoneNumber = getIntent().getStringExtra("phoneNumber");
		activeCode = getIntent().getStringExtra("activeCode");
		phoneLabel = (TextView) findViewById(R.id.activation_tip);
		phoneInput = (EditText) findViewById(R.id.activation_edit);
		countdownText = (TextView) findViewById(R.id.activation_countdown);
		submitButton = (Button) findViewById(R.id.activation_ok);
		submitButton.setOnClickListener(this);
		phoneLabel.setText(PushOpener.getString(R.string.activation_sync_phone_tip)
				+ phoneNumber);
		initHandler();
		if (countdownTimer == null) {
			countdownTimer = new Timer();
		}
		// Runs once at once and then every 1000 ms until the timer is cancelled.
		countdownTimer.schedule(new CountdownTask(this), new Date(System
				.currentTimeMillis()), 1000);

		activationHolder = new CardVerifyResponseParser();
		syncListener = new VerifyCodeHandler(this);
		// Message 1005 goes to LaBiService before syncListener is registered, so this handler is
		// not yet listening when it is sent.
		Message m = Message.obtain();
		m.what = 1005;
		LaBiService.sendMessage(m);
		LaBiService.registerHandler(syncListener);
		// A separate one-shot timer runs ShowKeyboardTask once, 300 ms after create.
		Timer timerShowKeyboard = new Timer();
		ShowKeyboardTask showKeyboardTask = new ShowKeyboardTask(this);
		timerShowKeyboard.schedule(showKeyboardTask, 300);
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterSmsReceiver();
		// The receiver and handler are registered in onCreate and again in onRestart.
		LaBiService.unregisterHandler(syncListener);
	}

	@Override
	protected void onRestart() {
		// Registers a new receiver instance and the same syncListener that onStop removed.
		super.onRestart();
		registerSmsReceiver();
		LaBiService.registerHandler(syncListener);
	}
}
