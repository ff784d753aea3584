/*
 * Runs the screen that asks for the app password across four input fields. The title reads "enter"
 * when a stored password exists and "set" when it does not. Fields one to three each get a text
 * watcher and a click listener that clears them, and field four gets the confirm watcher. A task
 * is scheduled one second after creation and cancelled with the timer in onDestroy. Leaving by
 * back, or by the close listener given this activity, ends on SlidingActivity.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.account.LaBiSettings;

import java.util.Timer;

public class InputPasswordActivity extends LabiActivity {
	
	EditText passwordField1;
	EditText passwordField2;
	EditText passwordField3;
	EditText passwordField4;
	TextView hintView;
	/**
	 * Owned by this activity: onDestroy cancels it, and Timer.cancel also discards the delayed
	 * task if it has not run yet.
	 */
	Timer timer;
	
	String firstPassword;
	String secondPassword;
	String thirdPassword;
	String fourthPassword;
	String confirmPassword;
	String inputPassword;
	/**
	 * Read in setupHeader from LaBiSettings; null and "" both count as no password set.
	 */
	String storedPassword;
	
	/**
	 * Starts SlidingActivity, then finishes this activity so it does not stay under the new
	 * screen.
	 */
	final void goToSliding() {
		Intent gotoSlidingIntent = new Intent();
		gotoSlidingIntent.setClass(getApplicationContext(), SlidingActivity.class);
		startActivity(gotoSlidingIntent);
		finish();
	}
	
	private void setupHeader() {
		// The custom title can only be set here because onCreate has already requested
		// FEATURE_CUSTOM_TITLE and called setContentView.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		TextView titleView = (TextView) findViewById(R.id.custom_title_text);
		
		storedPassword = LaBiSettings.getPasswordProtect();
		// TextUtils.isEmpty is true for both null and "", so either picks the set-password title.
		if(!TextUtils.isEmpty(storedPassword)) {
			titleView.setText(getString(R.string.password_enter_title));
		} else {
			titleView.setText(getString(R.string.password_set_title));
		}
		
		LinearLayout backLayout = (LinearLayout) findViewById(R.id.title_back_layout);
		backLayout.setOnClickListener(new PasswordCloseListener(this));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed finishes the activity, and goToSliding then opens SlidingActivity,
		// so back always leads there.
		goToSliding();
	}
	
	@Override
	protected void onDestroy() {
		if(timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, or the window feature cannot be requested.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.password_input);
		
		// header
		setupHeader();
		
		passwordField1 = (EditText) findViewById(R.id.password_field1);
		passwordField2 = (EditText) findViewById(R.id.password_field2);
		passwordField3 = (EditText) findViewById(R.id.password_field3);
    	passwordField4 = (EditText) findViewById(R.id.password_field4);
    	
    	hintView = (TextView) findViewById(R.id.password_hint_text);
    	
    	// set listeners
    	passwordField1.addTextChangedListener(new FirstPasswordWatcher(this));
    	passwordField1.setOnClickListener(new ClearFirstPasswordListener(this));
    	
    	passwordField2.addTextChangedListener(new SecondPasswordWatcher(this));
    	passwordField2.setOnClickListener(new ClearSecondPasswordListener(this));
    	
    	passwordField3.addTextChangedListener(new ThirdPasswordWatcher(this));
    	passwordField3.setOnClickListener(new ClearThirdPasswordListener(this));
    	
    	// The fourth field gets only the confirm watcher and no clear-on-click listener.
    	passwordField4.addTextChangedListener(new PasswordConfirmWatcher(this));
    	
    	// delayed task one second after start
    	timer = new Timer();
    	// Delay is 1000 ms after onCreate.
    	timer.schedule(new InputPasswordShowKeyboardTask(this), 1000);
	}
}
