/*
 * Settings screen for notification display, voice push, the control-phone schedule, notify period,
 * default group view, password protection and, on API 19 and above, the default SMS app. onCreate
 * requests the custom title feature before setContentView, then builds the title bar and reads
 * each stored value into toggles and dual buttons. onResume refreshes the labels of the three
 * items edited elsewhere. onClick branches on the clicked view: it either flips a toggle and saves
 * the value, starts another activity, or opens a single-choice dialog whose listener is given this
 * activity and the choice list.
 */
package com.belvinia.labi.android.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Telephony;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.push.service.VersionItem;
import com.belvinia.labi.android.team.TeamManager;
import com.belvinia.labi.android.utility.DeviceInfo;
import com.belvinia.labi.android.ui.widget.HorizontalDualbutton;
import com.belvinia.labi.android.ui.widget.LaBiAlertDialog;

import java.util.List;

public class OtherSettingActivity extends LabiActivity implements View.OnClickListener
{
    private LinearLayout backLayout;
    private HorizontalDualbutton controlPhoneButton;
    private ToggleButton showNotificationToggle;
    private String showNotificationState;
    private ToggleButton voicePushToggle;
    private String voicePushState;
    HorizontalDualbutton notifyPeriodButton;
    HorizontalDualbutton groupDefaultButton;
    private Button bindManagerButton;
    private ToggleButton passwordToggle;
    private VersionItem versionItem = null;

    /**
     * The label and visibility of this button are set in initViews, depending on the SDK version.
     */
    HorizontalDualbutton smsAppButton;

    /**
     * Looks up an app's label and icon. If the package is not found, the exception is printed and
     * both values stay null, so the returned item has null text and a null icon, which initViews
     * shows as "none".
     */
    private IconTextItem loadAppItem(Context context, String pkgName) {
        PackageManager manager = context.getPackageManager();
        String appName = null;
        Drawable appIcon = null;
        try {
            ApplicationInfo metaInfo = manager.getApplicationInfo(pkgName,
                    PackageManager.GET_META_DATA);
            appName = manager.getApplicationLabel(metaInfo).toString();

            ApplicationInfo appInfo = manager.getApplicationInfo(pkgName,
                    0);
            appIcon = appInfo.loadIcon(manager);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        IconTextItem ret = new IconTextItem(appIcon, appName);
        return ret;
    }

    private void initTitleBar()
    {
        this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.part_activity_title);
        TextView titleText = (TextView) this.findViewById(R.id.titleText);
        titleText.setText(this.getString(R.string.other_setting));
        backLayout = (LinearLayout) findViewById(R.id.back_btn);
        backLayout.setOnClickListener(new OtherSettingClickListener(this));
    }

    /**
     * Lists the packages that declare a receiver for the SMS_DELIVER broadcast. Only those apps
     * can be picked as the default SMS app. The array order follows the PackageManager result, and
     * onClick relies on that order to line up appsList with this array.
     */
    private String[] getSmsReceiverPackages() {
        PackageManager pm = getPackageManager();
        Intent i = new Intent();
        i.setAction("android.provider.Telephony.SMS_DELIVER");
        List<ResolveInfo> infos = pm.queryBroadcastReceivers(i, PackageManager.GET_INTENT_FILTERS);
        String[] packages = new String[infos.size()];
        for(int j=0; j<infos.size(); j++) {
            packages[j] = infos.get(j).activityInfo.packageName;
        }
        return packages;
    }

    public void initViews()
    {
        showNotificationToggle = (ToggleButton) findViewById(R.id.showNotificationToggle);
        showNotificationState = LaBiSettings.getShowLaBiNotification();
        if (LaBiService.STATE_ON.equals(showNotificationState))
        {
            showNotificationToggle.setChecked(true);
        }
        else
        {
            showNotificationToggle.setChecked(false);
        }
        showNotificationToggle.setOnClickListener(this);

        voicePushToggle = (ToggleButton) findViewById(R.id.voicePushToggle);
        voicePushState = LaBiSettings.getVoicePush();
        // A missing voice-push value is treated as on and written back, so later reads find a
        // stored value.
        if (voicePushState == null)
        {
            voicePushState = LaBiService.STATE_ON;
            LaBiSettings.setVoicePush(LaBiService.STATE_ON);
        }

        if (LaBiService.STATE_ON.equals(voicePushState))
        {
            voicePushToggle.setChecked(true);
        }
        else
        {
            voicePushToggle.setChecked(false);
        }
        voicePushToggle.setOnClickListener(this);

        controlPhoneButton = (HorizontalDualbutton) findViewById(R.id.controlPhoneButton);
        controlPhoneButton.setDetailVisible();
        controlPhoneButton.setOnClickListener(this);
        controlPhoneButton.setTitle(PushOpener.getString(R.string.control_phone));

        notifyPeriodButton = (HorizontalDualbutton) findViewById(R.id.notifyPeriodButton);
        notifyPeriodButton.setOnClickListener(this);
        notifyPeriodButton.setTitle(PushOpener.getString(R.string.notify_period));

        groupDefaultButton = (HorizontalDualbutton) findViewById(R.id.groupDefaultButton);
        groupDefaultButton.setOnClickListener(this);
        groupDefaultButton.setTitle(PushOpener.getString(R.string.group_default));

        bindManagerButton = (Button) findViewById(R.id.bindManagerButton);
        bindManagerButton.setVisibility(View.GONE);
        bindManagerButton.setOnClickListener(this);

        passwordToggle = (ToggleButton) findViewById(R.id.passwordToggle);
        passwordToggle.setOnClickListener(this);
        // The toggle only reflects whether a password is stored; it is never saved from here.
        if (TextUtils.isEmpty(LaBiSettings.getPasswordProtect()))
        {
            passwordToggle.setChecked(false);
        }
        else
        {
            passwordToggle.setChecked(true);
        }

        smsAppButton = (HorizontalDualbutton) this.findViewById(R.id.smsAppButton);
        // API 19 is the first level with Telephony.Sms.getDefaultSmsPackage and a user-selectable
        // default SMS app.
        if (DeviceInfo.getSdkVersion() >= 19) {
            smsAppButton.setVisibility(View.VISIBLE);
            smsAppButton.setOnClickListener(this);
            smsAppButton.setTitle(PushOpener.getString(R.string.default_sms_app));
            String label = loadAppItem(this, Telephony.Sms.getDefaultSmsPackage(LaBiApp.getInstance())).text;
            if (TextUtils.isEmpty(label)) {
                smsAppButton.setLabel(getString(R.string.none));
            } else {
                smsAppButton.setLabel(label);
            }
        } else {
            smsAppButton.setVisibility(View.GONE);
        }
    }

    /**
     * Maps "1" to all day, "0" to disabled and "2" to custom time. Any other stored value,
     * including null, is shown as disabled and rewritten as "0", so later reads see a known value.
     */
    public void refreshControlPhoneLabel() {
        String setting = LaBiSettings.getControlPhone();
        if ("1".equals(setting)) {
            controlPhoneButton.setLabel(SetControlPhoneActivity.labelAllDay);
        } else if ("0".equals(setting)) {
            controlPhoneButton.setLabel(SetControlPhoneActivity.labelDisabled);
        } else if ("2".equals(setting)) {
            controlPhoneButton.setLabel(SetControlPhoneActivity.labelCustomTime);
        } else {
            controlPhoneButton.setLabel(SetControlPhoneActivity.labelDisabled);
            LaBiSettings.setControlPhone("0");
        }
    }

    /**
     * Leaving this screen opens SettingActivity and finishes this one.
     */
    @Override
    public void openSlidingActivity(){
        Intent intent = new Intent();
        intent.setClass(LaBiApp.getInstance(), SettingActivity.class);
        startActivity(intent);
        finish();
    }

    private final int requestCodeA = 19861115;
    private final int requestCodeB = 19850306;

    /**
     * The period is stored in days: 7, 14 or 30, with -1 meaning always. Any other value leaves
     * the label as it was.
     */
    public void refreshNotifyPeriodLabel() {
        int period = LaBiSettings.getNotifyPeriod();
        if (period == 7) {
            notifyPeriodButton.setLabel(PushOpener.getString(R.string.week_one));
        } else if (period == 14) {
            notifyPeriodButton.setLabel(PushOpener.getString(R.string.week_two));
        } else if (period == 30) {
            notifyPeriodButton.setLabel(PushOpener.getString(R.string.month_one));
        } else if (period == -1) {
            notifyPeriodButton.setLabel(PushOpener.getString(R.string.always));
        }
    }

    /**
     * The stored setting is used directly as the index into TeamManager's labels array.
     */
    public void refreshGroupLabel() {
        int i = LaBiSettings.getGroupDefaultInterface();
        String[] labels = TeamManager.getInstance().labels;
        groupDefaultButton.setLabel(labels[i]);
    }

    @Override
    public void onClick(View v)
    {
        // Flips the cached state string, not the toggle's own checked state, and then sets the
        // toggle to match. The new value goes to the running LaBiService instance rather than to
        // LaBiSettings.
        if (v.equals(showNotificationToggle))
        {
            String state = null;
            if (LaBiService.STATE_ON.equals(showNotificationState))
            {
                state = LaBiService.STATE_OFF;
                showNotificationState = state;
                showNotificationToggle.setChecked(false);
            }
            else
            {
                state = LaBiService.STATE_ON;
                showNotificationState = state;
                showNotificationToggle.setChecked(true);
            }
            LaBiService.instance.setCurrentStatus(showNotificationState);
            Toast.makeText(this, getString(R.string.setting_success), Toast.LENGTH_SHORT).show();
        }
        else if (v.equals(voicePushToggle))
        {
            String state = null;
            if (LaBiService.STATE_ON.equals(voicePushState))
            {
                state = LaBiService.STATE_OFF;
                voicePushState = state;
                voicePushToggle.setChecked(false);
            }
            else
            {
                state = LaBiService.STATE_ON;
                voicePushState = state;
                voicePushToggle.setChecked(true);
            }
            // Voice push is saved to LaBiSettings immediately, with no confirmation toast.
            LaBiSettings.setVoicePush(voicePushState);
        }
        else if (v.equals(controlPhoneButton))
        {
            Intent intent = new Intent();
            intent.setClass(LaBiApp.getInstance(), SetControlPhoneActivity.class);
            this.startActivity(intent);
        }
        else if (v.equals(notifyPeriodButton)) {
            // The preselected row is worked out from the current label text. For example, a label
            // equal to month_one selects index 2, while week_one or an unrecognised label selects
            // 0.
            final String[] names = {PushOpener.getString(R.string.week_one), PushOpener.getString(R.string.week_two),PushOpener.getString(R.string.month_one),PushOpener.getString(R.string.always)};
            CharSequence temp= notifyPeriodButton.getLabel();
            int index = 0;

            if(PushOpener.getString(R.string.week_two).equals(temp)) { index=1;}
            else if (PushOpener.getString(R.string.month_one).equals(temp)) {index=2;}
            else if (PushOpener.getString(R.string.always).equals(temp)) {index=3;}
            else { index=0;}
            new LaBiAlertDialog.Builder(OtherSettingActivity.this)
            .setTitle(getString(R.string.notify_period))
            .setSingleChoiceItems(names,index,new DurationDialogListener(this, names))
            .show();
        }
        else if (v.equals(groupDefaultButton)) {
            String[] choices = TeamManager.getInstance().labels;
            CharSequence current = groupDefaultButton.getLabel();
            // Starts at 1 for list_default_pick, becomes 2 for list_new_pick, and is 0 for any
            // other label.
            int select = 1;

            if (!PushOpener.getString(R.string.list_default_pick).equals(current)) {
                if (PushOpener.getString(R.string.list_new_pick).equals(current)) { select = 2; } else {  select = 0; }
            }
            new LaBiAlertDialog.Builder(this)
            .setTitle(getString(R.string.list_type)).setSingleChoiceItems(choices, select, new OtherSettingDialogListener(this, choices)).show();
        }
        else if (v.equals(bindManagerButton))
        {
            Intent intent = new Intent();
            intent.setClass(this, BindManagerActivity.class);
            this.startActivity(intent);
        }
        else if (v.equals(passwordToggle))
        {
            // The toggle's new state is not saved here. The activity opens InputPasswordActivity
            // and finishes, and the toggle is read again from LaBiSettings when this screen is
            // rebuilt.
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), InputPasswordActivity.class);
            startActivity(intent);
            this.finish();
        } else if (v.equals(smsAppButton)) {
            // current ends up at the index of the present default SMS package. If none of the
            // packages match, it stays 0. appsList[i] describes smsApps[i], and the dialog
            // listener is given both arrays.
            String[] smsApps = getSmsReceiverPackages();
            IconTextItem[] appsList = new IconTextItem[smsApps.length];
            int current = 0;
            for (int i = 0; i < smsApps.length; i++) {
                if (smsApps[i].equals(Telephony.Sms.getDefaultSmsPackage(LaBiApp.getInstance()))) {
                    current = i;
                }
                appsList[i] = loadAppItem(this, smsApps[i]);

            }
            LaBiAlertDialog.Builder d = new LaBiAlertDialog.Builder(this);
            d.setTitle(getString(R.string.select_app));
            d.setIconChoiceItems(appsList, current, new ChangeDefaultSmsDialogListener(this, appsList, smsApps));
            d.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        this.setContentView(R.layout.other_setting_activity);
        initTitleBar();
        initViews();
    }

    @Override
    protected void onResume() {
        // The labels are refreshed on every resume, so changes made in SetControlPhoneActivity or
        // in the dialogs show up after returning.
        refreshControlPhoneLabel();
        refreshNotifyPeriodLabel();
        refreshGroupLabel();
        super.onResume();
    }


}
