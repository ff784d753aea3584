/*
 * Drives a screen that takes a MembershipInfo check result from the launching intent and either
 * leaves at once, when both its activated and card flags are "1", or shows the layouts and hint
 * text for the steps still open. onCreate registers an SMS receiver, builds the title bar and
 * views, applies the check result, sends message 1005 to LaBiService, registers a
 * CreateGroupInfoCountdownHandler there, and schedules a CreateGroupInfoDelayTask for 300 ms
 * later. A wheel date picker inside pickerLayout is seeded from the birthday field by
 * showDatePicker and hidden by back, cancel or a tap on its background. activateAccount and
 * buildActivateRequest send XML packets through LabiApi, while the CreateGroupInfo helper
 * listeners work on the package-private fields and the progress dialog helpers. onDestroy removes
 * the receiver and the service handler again.
 */
package com.belvinia.labi.android.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.team.MembershipInfo;
import com.belvinia.labi.android.push.card.PersonInfo;
import com.belvinia.labi.android.push.card.CardTypeMobile;
import com.belvinia.labi.android.push.card.CardVerifyRequest;
import com.belvinia.labi.android.push.card.CardVerifyResponseParser;
import com.belvinia.labi.android.push.card.SMSReceivers;
import com.belvinia.labi.android.push.card.SetUserAvatarIQProvider;
import com.belvinia.labi.android.push.service.BaseMessageHandler;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.ui.widget.LaBiProgressDialog;
import com.belvinia.labi.android.ui.widget.clock.JudgeDate;
import com.belvinia.labi.android.ui.widget.clock.ScreenInfo;
import com.belvinia.labi.android.ui.widget.clock.WheelMain;
import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;
import com.belvinia.labi.android.utility.analytics.Analytics;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;

public class CreateGroupInfoActivity extends LabiActivity {
   /**
    * Service name that buildActivateRequest passes to LabiApi.sendPacket.
    */
   private static String activateService = "sync.activate.set";
   /**
    * Container of the wheel date picker; WheelMain is built on it in initViews, and onBackPressed
    * uses its visibility to decide whether back only closes the picker.
    */
   LinearLayout pickerLayout;
   private LinearLayout placeholderLayout;
   private LinearLayout nameLayout;
   WheelMain wheelPicker;
   private ImageButton cancelButton;
   private ImageButton confirmButton;

   private ScreenInfo screenInfo;
   /**
    * Assigned in initViews with the pattern yyyy-MM-dd, so showDatePicker must not run before
    * initViews.
    */
   private DateFormat dateFormat;
   Button dateButton;
   /**
    * The launching intent, kept so that redirectByGroupStatus can forward it, extras included, to
    * JoinGroupActivity.
    */
   private Intent intent;

   private LaBiProgressDialog progressDialog;

   EditText nameInput;
   EditText summaryInput;
   EditText phoneInput;
   EditText birthdayInput;
   Button sendCodeButton;
   private Button submitButton;
   TextView agreementText;
   private TextView statusText;

   Timer timer;
   String account;
   Handler handler;
   /**
    * Response parser handed to LabiApi by activateAccount; it is created in onCreate only after
    * the views and handler are set up.
    */
   private CardVerifyResponseParser requestCard;
   private BaseMessageHandler serviceListener;
   /**
    * Read from the "GroupCheckRes" extra and may be null, in which case redirectByGroupStatus and
    * refreshStatus leave the screen as laid out.
    */
   MembershipInfo groupCheckResult;

   private LinearLayout joinLayout;
   private LinearLayout createLayout;
   private LinearLayout joinNameLayout;

   int countdownSeconds = 60;
   private int retryCount = 0;

   private boolean isJoin = false;
   public boolean isSending = false;

   SMSReceivers smsReceiver = new SMSReceivers();
   private DatePickerDialog.OnDateSetListener dateSetListener = new CreateGroupInfoDateSetListener(this);

   /**
    * Builds a new dialog on each call; any exception from building or showing it is printed and
    * swallowed, so the caller carries on without a dialog.
    */
   void showProgressDialog(int msgResId) {
      try {
         progressDialog = new CreateGroupInfoProgressDialog(this, this);

         progressDialog.setTitle(getString(R.string.dialog_title_notice));
         progressDialog.setMessage(getString(msgResId));
         progressDialog.show();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Left-pads single digits, e.g. 7 gives "07" while 12 stays "12".
    */
   final String padTwoDigits(int n) {
      return n >= 10 ? String.valueOf(n) : "0" + String.valueOf(n);
   }

   /**
    * Leaves this screen only when the check result says both activated and card are "1"; in every
    * other case, including a null result, nothing happens.
    */
   private void redirectByGroupStatus() {
      if (this.groupCheckResult != null && this.groupCheckResult.getActivated().equals("1") && this.groupCheckResult.getCard().equals("1")) {
         Toast.makeText(this, R.string.group_already_joined, Toast.LENGTH_LONG).show();
         if (this.isJoin) {
            // Reuses the launching intent so its extras reach JoinGroupActivity, whereas the
            // create path starts CreateNewGroupActivity with an empty intent.
            intent.setClass(this, JoinGroupActivity.class);
            startActivity(intent);
            finish();
         } else {
            Intent intent = new Intent();
            intent.setClass(this, CreateNewGroupActivity.class);
            startActivity(intent);
            finish();
         }
      }
   }

   /**
    * Field initialisers run before onCreate; this listener is attached to birthdayInput in
    * initViews.
    */
   View.OnFocusChangeListener focusListener = new CreateGroupInfoFocusListener(this);
   PersonInfo requestHelper = new PersonInfo();

   private void initViews() {
      pickerLayout = (LinearLayout)this.findViewById(R.id.datePicker);
      // A tap on the picker's surrounding area hides the picker.
      pickerLayout.setOnClickListener(new CreateGroupInfoHideViewListener(this));
      placeholderLayout = (LinearLayout)this.findViewById(R.id.datePickerPlaceHolder);
      // Setting even a null listener makes the placeholder clickable, so taps inside the picker
      // area are consumed here and do not reach pickerLayout's hide listener.
      placeholderLayout.setOnClickListener((View.OnClickListener)null);
      nameLayout = (LinearLayout)this.findViewById(R.id.CreateGroupNameLayout);
      createLayout = (LinearLayout)this.findViewById(R.id.CreateGroupMobileLayout);
      joinNameLayout = (LinearLayout)this.findViewById(R.id.JoinGroupNameLayout);
      nameInput = (EditText)this.findViewById(R.id.CreateGroupMobileInput);
      phoneInput = (EditText)this.findViewById(R.id.CreateGroupVerifyInput);
      statusText = (TextView)this.findViewById(R.id.CreateUserHintText);
      agreementText = (TextView)this.findViewById(R.id.CreateUserAgreementText);
      sendCodeButton = (Button)this.findViewById(R.id.CreateGroupSendCodeButton);
      summaryInput = (EditText)this.findViewById(R.id.CreateGroupInfoInput);
      dateButton = (Button)this.findViewById(R.id.CreateGroupInfoDateButton);
      dateButton.setOnClickListener(new CreateGroupInfoToggleListener(this));
      birthdayInput = (EditText)this.findViewById(R.id.CreateGroupInfoBirthdayInput);
      CreateGroupInfoHideKeyboardListener hideKeyboardListener = new CreateGroupInfoHideKeyboardListener(this);
      birthdayInput.setOnClickListener(hideKeyboardListener);
      birthdayInput.setOnFocusChangeListener(this.focusListener);
      // The send-code button uses CreateGroupInfoNameClickListener, and submit uses
      // CreateGroupInfoSubmitListener; both act through this activity's fields.
      sendCodeButton.setOnClickListener(new CreateGroupInfoNameClickListener(this));
      submitButton = (Button)this.findViewById(R.id.CreateGroupInfoRegisterButton);
      submitButton.setOnClickListener(new CreateGroupInfoSubmitListener(this));
      String agreement = PushOpener.getString(R.string.create_group_agreement);

      String url = PushOpener.getString(R.string.create_group_agreement_link);
      // The link text is located inside the agreement text by indexOf, and only that range gets
      // the clickable CreateGroupInfoAgreementSpan; LinkMovementMethod below makes the span
      // respond to taps.
      SpannableString ss = new SpannableString(agreement);
      ss.setSpan(new CreateGroupInfoAgreementSpan(this), agreement.indexOf(url), agreement.indexOf(url) + url.length(), 33);
      TextView tView = (TextView)findViewById(R.id.CreateGroupInfoAgreementText);
      tView.setText(ss);
      tView.setMovementMethod(LinkMovementMethod.getInstance());
      // WheelMain needs pickerLayout already looked up; screenInfo is read later by showDatePicker
      // for the wheel's screen height.
      wheelPicker = new WheelMain(pickerLayout);
      screenInfo = new ScreenInfo(this);
      dateFormat = new SimpleDateFormat("yyyy-MM-dd");

      cancelButton = (ImageButton)this.findViewById(R.id.datepicker_cancel);
      cancelButton.setOnClickListener(new CreateGroupInfoHideViewListener(this));
      confirmButton = (ImageButton)this.findViewById(R.id.datepicker_confirm);
      confirmButton.setOnClickListener(new CreateGroupInfoHideAndSetTimeListener(this));
   }

   private void initTitleBar() {
      // The custom title layout can only be set here because onCreate requested
      // FEATURE_CUSTOM_TITLE before setContentView.
      this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
      TextView title = (TextView)this.findViewById(R.id.top_titile);
      title.setText(this.getString(R.string.create_group_info_title));
      this.joinLayout = (LinearLayout)this.findViewById(R.id.top_left);
      this.joinLayout.setOnClickListener(new CreateGroupInfoTitleBarListener(this));
   }

   private void initHandler() {
      handler = new CreateGroupInfoHandler(this);
   }

   private void registerSmsReceiver() {
      try {
         smsReceiver = new SMSReceivers();
         IntentFilter filter = new IntentFilter();
         // Listens for incoming SMS broadcasts; any registration failure is silently ignored.
         filter.addAction("android.provider.Telephony.SMS_RECEIVED");
         registerReceiver(smsReceiver, filter);
      } catch (Exception e) {
      }

   }

   private void unregisterSmsReceiver() {
      try {
         unregisterReceiver(smsReceiver);
      } catch (Exception e) {
         // the receiver may not have been registered
      }

   }

   /**
    * Clears the field after dismissing so a second call does nothing, and a dismiss failure is
    * only printed.
    */
   final void dismissProgressDialog() {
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
    * The first argument is sent as the packet's pnum and the second as its code; the request goes
    * to "labiadmin.MsgCode.set" and is parsed with requestCard.
    */
   public ApiResult activateAccount(String name, String phoneNum) {
      CardVerifyRequest card = new CardVerifyRequest();
      card.setPnum("");
      card.setPnum(name);
      card.setCode(phoneNum);
      ApiResult ret = LabiApi.sendPacket(card.toXml(), "labiadmin.MsgCode.set", this.requestCard);
      // The analytics event is recorded after the call returns, whatever the result.
      Analytics.trackEvent("user_activate", "nextstep", "do_active");
      return ret;
   }

   /**
    * Example: activated "0" and card "0" show both layouts and build intro + not-activated + or +
    * join-by-card; activated "1" and card "0" hide the create layout and build intro +
    * join-by-card.
    */
   public void refreshStatus() {
      // Runs first; if it finishes the activity, the layouts and hint are still updated
      // afterwards.
      this.redirectByGroupStatus();
      if (this.groupCheckResult != null) {
         StringBuffer buffer = new StringBuffer();

         buffer.append(PushOpener.getString(R.string.group_check_intro));
         if (this.groupCheckResult.getActivated().equals("0")) {
            this.createLayout.setVisibility(View.VISIBLE);
            buffer.append(PushOpener.getString(R.string.group_check_not_activated));
         } else {
            this.createLayout.setVisibility(View.GONE);
         }

         if (this.groupCheckResult.getCard().equals("0")) {
            this.joinNameLayout.setVisibility(View.VISIBLE);
            if (this.groupCheckResult.getActivated().equals("0")) {
               buffer.append(PushOpener.getString(R.string.group_check_or));
            }

            buffer.append(PushOpener.getString(R.string.group_check_join_by_card));
         } else {
            this.joinNameLayout.setVisibility(View.GONE);
         }

         this.statusText.setText(buffer.toString());
      }
   }

   /**
    * Sends the account field as the mobile number with type "1" to sync.activate.set; account must
    * be set before this is called.
    */
   public ApiResult buildActivateRequest() {
      CardTypeMobile tm = new CardTypeMobile();
      tm.setType("");
      tm.setMobile(this.account);
      tm.setType("1");
      return LabiApi.sendPacket(tm.toXml(), activateService, new SetUserAvatarIQProvider());
   }

   /**
    * Seeds the wheel with the date in the birthday field, or today when that field cannot be
    * parsed, and shows the picker.
    */
   public void showDatePicker() {
      String pubTime = "";
      int birthYear = 0;
      int birthMonth = 0;
      int birthDay = 0;
      if (this.birthdayInput != null) {
         try {
            // Expects three dash-separated numbers; a missing part or a non-number throws and
            // falls through to today's date.
            String[] dates = birthdayInput.getText().toString().split("-");
            birthYear = Integer.parseInt(dates[0]);
            birthMonth = Integer.parseInt(dates[1]);
            birthDay = Integer.parseInt(dates[2]);
         } catch (Exception e) {
            // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH; MONTH is zero-based,
            // hence the +1.
            Calendar calendar = Calendar.getInstance();
            birthYear = calendar.get(1);
            birthMonth = calendar.get(2) + 1;
            birthDay = calendar.get(5);
         }
      }
      // Example: "1990-05-07" gives "1990-5-7", which dateFormat still parses as 7 May 1990.
      pubTime = birthYear + "-" + birthMonth + "-" + birthDay;

      wheelPicker.screenheight = screenInfo.getHeight();
      pickerLayout.setVisibility(View.VISIBLE);
      Calendar calendar = Calendar.getInstance();
      // Only a string accepted by JudgeDate is parsed; otherwise calendar keeps the current date.
      if (JudgeDate.isDate(pubTime, "yyyy-MM-dd")) {
         try {
            calendar.setTime(dateFormat.parse(pubTime));
         } catch (ParseException e) {
            e.printStackTrace();
         }
      }
      int year = calendar.get(1);
      // Calendar months are zero-based, so May arrives as 4 and is passed to initDateTimePicker
      // unchanged.
      int month = calendar.get(2);
      int day = calendar.get(5);

      wheelPicker.initDateTimePicker(year, month, day);
   }

   @Override
   public void onBackPressed() {
      // Back first closes an open date picker and leaves the activity only when the picker is
      // hidden.
      if (pickerLayout.isShown()) {
         pickerLayout.setVisibility(View.GONE);
      } else {
         super.onBackPressed();
      }
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Registered before the content view is set and unregistered in onDestroy.
      registerSmsReceiver();
      // Must come before setContentView for initTitleBar's setFeatureInt to work.
      requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
      setContentView(R.layout.creategroupinfoactivity);
      this.intent = this.getIntent();
      this.groupCheckResult = (MembershipInfo)this.getIntent().getSerializableExtra("GroupCheckRes");
      this.isJoin = this.getIntent().getBooleanExtra("isJoin",false);

      this.initTitleBar();
      this.initViews();
      // Needs the layouts and status text found by initViews, so the order of these three calls
      // matters.
      this.refreshStatus();

      this.initHandler();

      this.requestCard = new CardVerifyResponseParser();
      this.serviceListener = new CreateGroupInfoCountdownHandler(this);
      // Message 1005 is posted to the service before serviceListener is registered there.
      Message msg = Message.obtain();
      msg.what = 1005;
      LaBiService.sendMessage(msg);
      LaBiService.registerHandler(this.serviceListener);

      // A local Timer runs the task once, 300 ms later, on the timer's own background thread.
      Timer timer = new Timer();
      timer.schedule(new CreateGroupInfoDelayTask(this), 300L);
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      unregisterSmsReceiver();
      // Nulled after unregistering so the handler is never removed twice.
      if (this.serviceListener != null) { 

         LaBiService.unregisterHandler(this.serviceListener);
         this.serviceListener = null;
      }
   }
}
