/*
 * Password change screen with old, new and confirm fields plus a hint field. Each field has its
 * own text watcher, and the first three also have a click listener. openNextActivity moves on to
 * the static nextActivity, or to LaBiWelcomeActivity when it is null. It reuses
 * LabiActivity.pendingIntent when one is set and marks the intent with check_password set to true.
 * It extends Activity directly, not LabiActivity.
 */
package com.belvinia.labi.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.utility.LogUtils;

public class CheckPasswordActivity extends Activity {
  /**
   * Static, so it outlives any one instance; openNextActivity reads it to pick the target screen.
   */
  public static Class nextActivity;

  EditText oldPasswordInput;
  String oldPasswordText;

  EditText newPasswordInput;
  String newPasswordText;

  EditText confirmPasswordInput;
  String confirmPasswordText;

  EditText hintInput;
  String hintText;

  private TextView errorText;

  private void initTitleBar()
  {
    getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.cloudcal_title);
    ((TextView)findViewById(R.id.txt_bar_title)).setText(
            getString(R.string.settings_change_password));
    ((LinearLayout)findViewById(R.id.btn_title_left)).setOnClickListener(
            new CheckPasswordCloseListener(this));
  }

  final void openNextActivity()
  {
    LaBiApp.getInstance().setForeground(false);
    Intent nIntent = new Intent();
    // A stored pending intent is reused with its extras, and only its target class is replaced
    // below.
    if (LabiActivity.pendingIntent != null) {
      nIntent = LabiActivity.pendingIntent;
    }
    if (nextActivity != null) {
      LogUtils.logError("CheckPasswordActivity",
              nextActivity.getName());
      nIntent.setClass(getApplicationContext(), nextActivity);
    } else {
      nIntent.setClass(getApplicationContext(),
              LaBiWelcomeActivity.class);
    }
    nIntent.putExtra("check_password", true);
    startActivity(nIntent);
    finish();
  }

  @Override
  public void onBackPressed()
  {
    super.onBackPressed();
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    LogUtils.logInfo("CheckPasswordActivity",
            "onCreate start");
    requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    setContentView(R.layout.check_password);
    initTitleBar();
    oldPasswordInput = ((EditText)findViewById(R.id.edt_old_password));
    newPasswordInput = ((EditText)findViewById(R.id.edt_new_password));
    confirmPasswordInput = ((EditText)findViewById(R.id.edt_confirm_password));
    hintInput = ((EditText)findViewById(R.id.edt_new_hint));
    errorText = ((TextView)findViewById(R.id.txt_oldpwd_error));
    oldPasswordInput.addTextChangedListener(
            new CheckPasswordFirstWatcher(this));
    oldPasswordInput.setOnClickListener(
            new CheckPasswordFirstClearListener(this));

    newPasswordInput.addTextChangedListener(
            new CheckPasswordSecondWatcher(this));
    newPasswordInput.setOnClickListener(
            new CheckPasswordSecondClearListener(this));

    confirmPasswordInput.addTextChangedListener(
            new CheckPasswordThirdWatcher(this));
    confirmPasswordInput.setOnClickListener(
            new CheckPasswordThirdClearListener(this));
    hintInput.addTextChangedListener( new
            CheckPasswordFourthWatcher(this));
    // 5 is SOFT_INPUT_STATE_ALWAYS_VISIBLE, so the keyboard opens with the screen.
    getWindow().setSoftInputMode(5);
  }




}
