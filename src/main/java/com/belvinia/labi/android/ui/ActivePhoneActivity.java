/*
 * Activation screen where the user types the SMS verification code sent to the phone number passed
 * in the intent. onCreate registers an SMS broadcast receiver, starts a timer that fires a
 * countdown task every second, sends message 1005 to LaBiService and registers a handler as a
 * service listener. It also schedules a keyboard toggle after 300 ms. Submitting a non-empty code
 * shows a progress dialog and runs ActivePhoneTask with the phone number and code. The receiver
 * and listener are removed in onStop and added again in onRestart, so they stay paired across stop
 * and restart cycles.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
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
import com.belvinia.labi.android.push.card.CardVerifyResponseParser;
import com.belvinia.labi.android.push.card.CardTypeMobile;
import com.belvinia.labi.android.push.card.CardVerifyRequest;
import com.belvinia.labi.android.push.card.SMSReceivers;
import com.belvinia.labi.android.push.card.SetUserAvatarIQProvider;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.push.service.BaseMessageHandler;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.ui.widget.LaBiProgressDialog;
import com.belvinia.labi.android.utility.analytics.Analytics;
import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;
import com.belvinia.labi.android.utility.iq.IqType;

import java.util.Date;
import java.util.Timer;

/**
 * 激活手机界面
 */
public class ActivePhoneActivity extends LabiActivity implements View.OnClickListener {

	private TextView hintView;
	private Button submitButton;
	private CardVerifyResponseParser msgCodeCallback;
	private BaseMessageHandler smsCallback;
	private LinearLayout titleBar;
	private LaBiProgressDialog progressDialog;
	/**
	 * Action name passed to LabiApi.sendPacket in buildActiveRequest.
	 */
	private static String SYNC_ACTIVATE_ACTION = "sync.activate.set";
	int countdownSeconds = 60;
	String phoneNumber;
	TextView countdownView;
	Handler handler;
	Timer countdownTimer;
	static EditText codeInput;
	private String activeCode;
	private int retryCount = 0;
	SMSReceivers smsReceiver = new SMSReceivers();

	/**
	 * Creates a new dialog on every call. Any failure while building or showing it is printed and
	 * ignored, so the caller goes on without a dialog.
	 */
	void showProgress(int resID) {
		try {
			progressDialog = new ActivePhoneProgressDialog(this, this);
			progressDialog.setTitle(getString(R.string.loading_title));
			progressDialog.setMessage(getString(resID));
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initTitleBar() {
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.base_titlebar_tpl);
		TextView textView = (TextView) findViewById(R.id.tv_title);
		textView.setText(getString(R.string.title_sms_activate));
		titleBar = (LinearLayout) findViewById(R.id.ll_back);
		titleBar.setOnClickListener(new ActivePhoneFinishListener(this));
	}

	private void initHandler() {
		handler = new ActivePhoneCountdownHandler(this);
	}
	
	/**
	 * Listens for incoming SMS broadcasts. Registered in onCreate and onRestart and released in onStop;
	 * registration errors are ignored.
	 */
	private void registerSmsReceiver(){
		try{
			// A new receiver is made on each registration so the instance that onStop unregisters
			// is the one registered last.
			smsReceiver = new SMSReceivers();
			IntentFilter filter = new IntentFilter();
			// System broadcast action delivered for incoming SMS messages.
			filter.addAction("android.provider.Telephony.SMS_RECEIVED"); //action 名称 
			registerReceiver(smsReceiver, filter);
		}catch(Exception e){}
	}

	private void unregisterSmsReceiver(){
		try{
			// Exceptions are swallowed, e.g. the IllegalArgumentException Android throws when this
			// receiver was never registered because registration failed.
			unregisterReceiver(smsReceiver);
		}catch(Exception e){
		}
	}
	
	/**
	 * Can be called when no dialog is showing. The field is cleared even if dismiss throws, so the
	 * next showProgress starts fresh.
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
	 * Builds the mobile card message for phoneNumber, serializes it to XML and returns whatever
	 * LabiApi.sendPacket returns for the sync activation action.
	 */
	public ApiResult buildActiveRequest() {
		CardTypeMobile msg = new CardTypeMobile();
		msg.setType(IqType.SET);
		msg.setMobile(phoneNumber);
		msg.setType("1");
		return LabiApi.sendPacket(msg.toXml(), SYNC_ACTIVATE_ACTION, new SetUserAvatarIQProvider());
	}

	/**
	 * Sends the code under "labiadmin.MsgCode.set" and parses the reply with msgCodeCallback,
	 * which onCreate creates, so this must not run before onCreate. The analytics event is logged
	 * whatever the result is.
	 */
	public ApiResult verifyCode(String pnum, String code) {
		CardVerifyRequest msgCode = new CardVerifyRequest();
		msgCode.setType(IqType.SET);
		msgCode.setPnum(pnum);
		msgCode.setCode(code);
		ApiResult result = LabiApi.sendPacket(msgCode.toXml(), "labiadmin.MsgCode.set", msgCodeCallback);
		
		//点击下一步
		Analytics.trackEvent("user_activate","nextstep","do_active");

		return result;
	}

	@Override
	public void onClick(View v) {
		if (v.equals(submitButton)) {
			String code = codeInput.getText().toString();
			// An empty code only shows a toast; nothing is sent and no progress dialog appears.
			if (code == null || "".equals(code)) {
				Toast.makeText(this, getResources().getString(R.string.bias_sms_acitve_code), Toast.LENGTH_SHORT).show();
			} else {
				showProgress(R.string.registering);
				// The task gets the phone number first and the code second.
				new ActivePhoneTask(this).execute(new String[] {phoneNumber, code});
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before the layout is set; onStop unregisters it.
		registerSmsReceiver();
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		this.setContentView(R.layout.active_phone);
		initTitleBar();
		
		Intent intent = getIntent();
		phoneNumber = intent.getStringExtra("phoneNumber");
		activeCode = intent.getStringExtra("activeCode");
		hintView = (TextView) findViewById(R.id.sms_hint);
		codeInput = (EditText) findViewById(R.id.sms_code);
		countdownView = (TextView) findViewById(R.id.sms_countdown);
		submitButton = (Button) findViewById(R.id.sms_submit);
		submitButton.setOnClickListener(this);
		
		hintView.setText(PushOpener.getString(R.string.sms_hint) + phoneNumber);
		initHandler();
		// Creates the timer only if none exists. The countdown task starts immediately and then
		// repeats every 1000 ms.
		if(countdownTimer==null)
			countdownTimer = new Timer(); 
		countdownTimer.schedule(new ActivePhoneCountdownTask(this),
				new Date(System.currentTimeMillis()), 1000);
		
		msgCodeCallback = new CardVerifyResponseParser();
		smsCallback = new ActivePhoneHandler(this);
        // The message is sent to the service before smsCallback is added as a listener.
        Message message = Message.obtain();
        message.what = 1005;
        LaBiService.sendMessage(message);
        LaBiService.addListener(smsCallback); 
        
        // One-shot timer that runs KeyboardToggleTask once, 300 ms after creation.
        final Timer timer = new Timer();
        timer.schedule(new KeyboardToggleTask(this),300);
	}
	
    @Override
    protected void onRestart() {
        super.onRestart();
        registerSmsReceiver();
        LaBiService.addListener(smsCallback);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterSmsReceiver();
        // Re-added in onRestart; onCreate adds it the first time.
        LaBiService.removeListener(smsCallback); 
    }

}
