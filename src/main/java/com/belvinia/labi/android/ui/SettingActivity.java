/*
 * Main settings screen. onCreate joins ActivityStack, installs the custom title and the rows,
 * fills the account and membership labels from the membership data held by LaBiService.instance,
 * creates refreshHandler, registers SettingServiceHandler as the service callback and starts
 * LoadMembershipTask. onClick sends each row to its screen, to a feedback share, to cache clearing
 * or to the logout confirmation. membershipStatus is shared by updateAccountLabels and
 * refreshAccountLabel: "0" selects the normal-account labels, "1" the member labels, and any other
 * value changes nothing.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.R;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.push.download.DownloadTask;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.push.service.VersionItem;
import com.belvinia.labi.android.ui.widget.HorizontalDualbutton;
import com.belvinia.labi.android.ui.widget.LaBiAlertDialog;
import com.belvinia.labi.android.utility.ActivityStack;
import com.belvinia.labi.android.utility.DeviceInfo;
import com.belvinia.labi.android.utility.FormatUtils;

import java.io.File;

public class SettingActivity extends LabiActivity implements View.OnClickListener {

    private HorizontalDualbutton feedbackButton;
    private HorizontalDualbutton membershipButton;
    private LinearLayout backLayout;
    private RelativeLayout syncRow;
    private RelativeLayout otherRow;
    private HorizontalDualbutton accountButton;
    private HorizontalDualbutton aboutButton;
    private RelativeLayout webRow;
    private String cardName;
    private TextView logoutText;
    private boolean loaded = false;
    private VersionItem cachedAccount = null;
    private String membershipStatus;

    private void registerServiceCallback() {
        LaBiService.registerCallback(new SettingServiceHandler(this));
    }

    /**
     * Works only when LaBiService.instance exists and its membership info has a non-null key.
     * Otherwise every label stays as it is.
     */
    final void updateAccountLabels() {
        if (LaBiService.instance != null) {
            DownloadTask account = LaBiService.instance.getMembershipInfo();
            if (account != null && account.getKey() != null) {

                StringBuffer statement = new StringBuffer();

                membershipStatus = account.getKey();
                if (this.membershipStatus != null && account.getKey() != null) {
                    try {
                        // The feedback row shows computeChunks followed by the unit string, so 12
                        // gives "12" plus the unit. Any exception is printed, and the row keeps
                        // its earlier label.
                        long usedquota = account.computeChunks();

                        StringBuffer feedBackLabel = new StringBuffer();
                        feedBackLabel.append(usedquota);
                        feedBackLabel.append(PushOpener.getString(R.string.general_unit));
                        feedbackButton.setLabel(feedBackLabel.toString());
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                    if ("0".equals(membershipStatus)) {
                        // The account label is the stored username, the fixed mail suffix and the
                        // account kind in parentheses.
                        accountButton.setLabel(LaBiSettings.getUsername() + "@mail.example  (" + getString(R.string.normal) + ")");
                        statement.append(getString(R.string.normal));
                        membershipButton.setTitle(statement.toString());
                    } else if ("1".equals(membershipStatus)) {
                        accountButton.setLabel(LaBiSettings.getUsername() + "@mail.example  (" + getString(R.string.member) + ")");
                        statement.append(getString(R.string.member));
                        membershipButton.setTitle(statement.toString());
                        // getDoneSize is treated as seconds and multiplied by 1000 to get the
                        // milliseconds formatDate expects. For example, 1,700,000,000 becomes
                        // 1,700,000,000,000 ms. The long literal keeps the multiplication in long
                        // arithmetic.
                        String membershipDueDate = FormatUtils.formatDate(account.getDoneSize() * 1000L)
                                + PushOpener.getString(R.string.membership_manager_time);
                        membershipButton.setLabel(membershipDueDate);
                    }
                } else {
                    new LoadMembershipTask(this).execute();
                }
            }
        }
    }

    private void initHeaderView() {
        // Relies on onCreate having already requested FEATURE_CUSTOM_TITLE and set the content
        // view.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.labi_title_bar);
        TextView titleText = (TextView) findViewById(R.id.header_text);
        titleText.setText(getString(R.string.options));

        backLayout = (LinearLayout) findViewById(R.id.left_btn_layout);
        backLayout.setOnClickListener(new SettingClickListener(this));
    }


    @Override
    protected void onResume() {
        // Runs on every resume, including the first, so the account label follows membership
        // changes made on other screens.
        refreshAccountLabel();
        super.onResume();
    }

    /**
     * If the service or its info is missing, the last known membershipStatus is kept, so the label
     * still shows the last value seen. A null status leaves the label untouched.
     */
    private void refreshAccountLabel() {
        DownloadTask account = LaBiService.instance != null ? LaBiService.instance.getMembershipInfo() : null;
        if (account != null && account.getKey() != null) {
            membershipStatus = account.getKey();
        }
        if ("0".equals(membershipStatus)) {
            accountButton.setLabel(LaBiSettings.getUsername() + "@mail.example  (" + getString(R.string.normal) + ")");
        } else if ("1".equals(membershipStatus)) {
            accountButton.setLabel(LaBiSettings.getUsername() + "@mail.example  (" + getString(R.string.member) + ")");
        }
    }

    private void showLogoutDialog() {
        LaBiAlertDialog.Builder builder = new LaBiAlertDialog.Builder(this);
        // Yes runs SettingClearDataListener and No runs SettingNoOpDialogListener. Showing the
        // dialog does nothing by itself.
        builder.setTitle(R.string.hint).setMessage(R.string.account_clearall_notice).setPositiveButton(R.string.yes,
                new SettingClearDataListener(this)).setNegativeButton(R.string.no, new SettingNoOpDialogListener(this)).show();
    }

    private void clearCache() {
        File cacheDir = this.getCacheDir();
        if (cacheDir != null && cacheDir.exists()) {
            // Only the direct entries of the cache directory that CacheFileFilter accepts are
            // deleted. The results of delete are ignored.
            File[] files = cacheDir.listFiles(new CacheFileFilter(this));
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    files[i].delete();
                }
            }
        }
    }

    /**
     * Java requires a final field with no initializer to be assigned in every constructor, which
     * is done here.
     */
    public SettingActivity() {
        super();
        initialDate = 19861115;
        fallbackDate = 19850306;
    }

    private final int initialDate;
    private final int fallbackDate;
    Handler refreshHandler;

    public void initViews() {
        logoutText = (TextView) this.findViewById(R.id.setting_logout_text);
        logoutText.setOnClickListener(this);

        webRow = (RelativeLayout) findViewById(R.id.web_layout);
        webRow.setOnClickListener(this);
        syncRow = (RelativeLayout) findViewById(R.id.sync_layout);
        syncRow.setOnClickListener(this);
        otherRow = (RelativeLayout) findViewById(R.id.other_layout);
        otherRow.setOnClickListener(this);
        accountButton = (HorizontalDualbutton) findViewById(R.id.account_button);
        accountButton.setTitle(PushOpener.getString(R.string.account_manage_title));
        accountButton.setDetailVisible();
        accountButton.setOnClickListener(this);

        aboutButton = (HorizontalDualbutton) findViewById(R.id.setting_btn_about);
        // The About row is hidden but still fully configured, so making it visible again needs no
        // other change.
        aboutButton.setVisibility(View.GONE);
        aboutButton.setTitle(getString(R.string.about));
        String aboutLabel = String.format(getString(R.string.about_label), DeviceInfo.getAppVersionName(),
                DeviceInfo.getAltPort());
        aboutButton.setLabel(aboutLabel);
        aboutButton.setOnClickListener(this);

        feedbackButton = (HorizontalDualbutton) findViewById(R.id.setting_feedback);
        feedbackButton.setOnClickListener(this);
        feedbackButton.setTitle(PushOpener.getString(R.string.setting_feedback));
        feedbackButton.setLabel(PushOpener.getString(R.string.general_unit));

        membershipButton = (HorizontalDualbutton) findViewById(R.id.membership_button);
        membershipButton.setOnClickListener(this);
        membershipButton.setTitle(PushOpener.getString(R.string.membership_title));
        membershipButton.setLabel(PushOpener.getString(R.string.membership_info));
        membershipButton.setDetailVisible();

        clearCacheButton = (HorizontalDualbutton) findViewById(R.id.cache_clear_button);
        clearCacheButton.setOnClickListener(this);
        clearCacheButton.setTitle(getString(R.string.clear_cache));
        // get read cache filesize
        String cacheSizeString = "";
        // Adds up the sizes of the same filtered files that clearCache deletes. For example, two
        // files of 1024 bytes give 2048, formatted into the cache_size text. A total of 0, or a
        // missing directory, shows the no-cache label instead.
        File cacheDir = this.getCacheDir();
        if (cacheDir != null && cacheDir.exists()) {
            File[] files = cacheDir.listFiles(new CacheFileFilter(this));
            long cacheSize = 0;
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    cacheSize += files[i].length();
                }
            }
            if (cacheSize > 0)
                cacheSizeString = FormatUtils.formatFileSize(cacheSize);
        }
        if (TextUtils.isEmpty(cacheSizeString))
            clearCacheButton.setLabel(getString(R.string.no_cache));
        else {
            String cacheClaimString = String.format(getString(R.string.cache_size), cacheSizeString);
            clearCacheButton.setLabel(cacheClaimString);
        }
    }

    HorizontalDualbutton clearCacheButton;

    @Override
    public void openSlidingActivity() {
        Intent intent = new Intent();
        intent.setClass(LaBiApp.getInstance(), SlidingActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(syncRow)) {
            Intent intent = new Intent();
            intent.setClass(LaBiApp.getInstance(), LaBiSyncSettingActivity.class);
            Bundle bundle = new Bundle();
            // The sync settings screen receives the extra "togo" set to "setting".
            bundle.putString("togo", "setting");
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (v.equals(accountButton)) {
            Intent intent = new Intent();
            intent.setClass(LaBiApp.getInstance(), AccountManageActivity.class);
            intent.putExtra("cardName", cardName);
            startActivity(intent);
        } else if (v.equals(otherRow)) {
            Intent intent = new Intent();
            intent.setClass(LaBiApp.getInstance(), OtherSettingActivity.class);
            startActivity(intent);
        } else if (v.equals(aboutButton)) {
            Intent intent = new Intent();
            intent.setClass(this, AboutActivity.class);
            startActivity(intent);
        } else if (v.equals(webRow)) {
            Intent intent = new Intent();
            intent.setClass(this, WebBrowseActivity.class);
            startActivity(intent);
        } else if (v.equals(feedbackButton)) {
            PushOpener.shareText(PushOpener.getString(R.string.setting_feedback_text));
        } else if (v.equals(clearCacheButton)) {
            clearCache();
            // The label is reset without measuring the cache again, even if some deletes failed.
            clearCacheButton.setLabel(getString(R.string.no_cache));
        } else if (v.equals(membershipButton)) {
            Intent intent = new Intent();
            intent.setClass(this, DetailMembershipActivity.class);
            startActivity(intent);
        } else if (v.equals(logoutText)) {
            showLogoutDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is added to ActivityStack.activities, and no code in this class removes it.
        ActivityStack.activities.add(this);
        // Must come before setContentView, and initHeaderView depends on it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.setting_layout);
        initHeaderView();
        initViews();
        // Fills the labels at once from any membership info already cached, and LoadMembershipTask
        // then runs regardless.
        updateAccountLabels();
        this.refreshHandler = new SettingHandler(this);
        registerServiceCallback();

        new LoadMembershipTask(this).execute();
    }
}
