/*
 * Lets the user choose how SMS messages are restored and posts the restore request to
 * SyncScheduler. The three tabs switch restoreMode among "byDays", "byContact" and "byCount". The
 * day and count modes rebuild a single-choice list inside contentLayout. The contact mode shows
 * the pull-to-refresh contact list, which RestoreSmsLoadTask fills page by page.
 * startRestoreByMode reads restoreMode and the matching selected index, opens a progress dialog
 * and packs the parameters into an SmsPageInfo through startRestore. On KitKat and later, extra
 * controls let the user make this app the default SMS app or switch back to a stored previous one,
 * and a LaBiService listener added in onCreate is removed in onDestroy.
 */
package com.belvinia.labi.android.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.push.service.BaseMessageHandler;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.sync.engine.SyncScheduler;
import com.belvinia.labi.android.sync.sms.SmsPageInfo;
import com.belvinia.labi.android.ui.widget.LaBiAlertDialog;
import com.belvinia.labi.android.ui.widget.LaBiProgressDialog;
import com.belvinia.labi.android.ui.widget.NoScrollListView;
import com.belvinia.labi.android.ui.widget.PullToRefreshView;
import com.belvinia.labi.android.ui.widget.PullToRefreshView.OnFooterRefreshListener;
import com.belvinia.labi.android.ui.widget.PullToRefreshView.OnHeaderRefreshListener;
import com.belvinia.labi.android.ui.widget.TableTitleView;
import com.belvinia.labi.android.utility.DeviceInfo;
import com.belvinia.labi.android.utility.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 短信恢复页面-界面相关设计与处理
 */
public class RestoreMessageActivity extends LabiActivity implements
        OnFooterRefreshListener, OnHeaderRefreshListener {
    /**
     * 用于根据包名获取应用的名称
     *
     * @param context 上下文
     * @param packageName 包名
     * @return 应用名称
     */
    public static String getAppLabel(Context context, String packageName) {
        // Returns null instead of throwing when the package is not installed; showDefaultSmsDialog
        // then falls back to the raw package name.
        PackageManager pm = context.getPackageManager();
        ApplicationInfo info;
        String appName = null;
        try {
            info = pm.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            appName = pm.getApplicationLabel(info).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // The exception is only logged, so appName stays null for a missing package.
            e.printStackTrace();
        }
        return appName;
    }

    private final String syncTag = "sync.SmsThread.get";

    /**
     * 当前选择的恢复模式
     */
    private String restoreMode;
    /**
     * 恢复模式的UI容器
     */
    private LinearLayout contentLayout;
    /**
     * 选择按联系人恢复模式UI容器
     */
    PullToRefreshView refreshView;
    /**
     * The contact list inside refreshView; it is visible only in contact mode, and onCreate binds
     * listAdapter to it in multiple-choice mode.
     */
    ListView listView;
    /**
     * 按天数恢复选择的项目
     */
    public int selectedDayIndex = 0;
    /**
     * 按条数恢复选择的项目索引
     */
    public int selectedCountIndex;
    /**
     * 按联系人恢复选择的项目索引
     */
    int selectedContactIndex;

    /**
     * 按天数模式
     */
    String[] dayOptions = {"14", "N"};
    /**
     * 按条数模式
     */
    String[] countOptions = {"200", "N"};
    /**
     * Kept so that onDestroy can pass the same instance to LaBiService.removeListener that
     * registerService added.
     */
    private BaseMessageHandler serviceCallback;
    /**
     * Built anew on each startRestoreByMode call, and dismissed there at once when the chosen
     * option is "N".
     */
    LaBiProgressDialog progressDialog;
    /**
     * Holds whichever error, upgrade or confirm dialog was built last, so that onPause can dismiss
     * it.
     */
    LaBiAlertDialog alertDialog;
    /**
     * 是否显示了提示对话框
     */
    boolean dialogShowing;
    /**
     * Back area of the custom title bar, wired to RestoreCancelListener in initTitleBar.
     */
    private LinearLayout backLayout;
    /**
     * 默认短信应用
     */
    private Button defaultSmsButton;
    /**
     * 恢复短信开始按钮
     */
    private Button startButton;
    /**
     * 默认短信修改选项选择，默认是切换默认短信应用
     */
    int defaultSmsChoice = 0;
    /**
     * Shared by showDaysMode and showCountMode so that each option list fills contentLayout.
     */
    private LinearLayout.LayoutParams fullLayoutParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT);
    /**
     * 顶部标签栏
     */
    private TableTitleView tabTitleView;
    /**
     * 来源
     */
    private String sourceFrom;
    /**
     * 按联系人恢复列表数据
     */
    ArrayList selectedContacts = new ArrayList();
    private HashMap contactMap = new HashMap();
    /**
     * Adapter behind the contact listView, bound once in onCreate.
     */
    private RestoreMessageAdapter listAdapter = new RestoreMessageAdapter(this);
    /**
     * 联系人列表分页大小
     */
    int pageSize;
    /**
     * 已加载的联系人
     */
    ArrayList loadedContacts;
    int pendingCount;

    public RestoreMessageActivity() {
        // Contacts are paged 10 at a time until onFooterRefresh raises pageSize to 50 for members.
        pageSize = 10;
        loadedContacts = new ArrayList();
        dialogShowing = false;
    }

    /**
     * 给基础部分的标签加上后面的对话框UI看到的通用部分，得到一个完事的提示用户相关描述的标签
     *
     * @param prefix 基础部分
     * @param resId 完整描述在资源定义中的Id
     * @return 完事的提示用户的标签
     */
    String formatLabel(String prefix, int resId) {
        // The string resource is used as a format pattern with prefix as its single argument, so
        // an option such as "200" is placed inside the localized label text.
        return String.format(getString(resId), prefix);
    }

    /**
     * 注册服务消息回调接口
     */
    private void registerService() {
        // Called from onCreate; the handler stays registered until onDestroy removes it.
        serviceCallback = new RestoreProgressHandler(this);
        LaBiService.addListener(serviceCallback);
    }

    /**
     * 显示提示对话框
     *
     * @param stringResId 对话框的提示消息在资源定义中的Id
     */
    void showErrorDialog(int stringResId) {
        // Set before the dialog appears; startRestoreByMode clears it again.
        dialogShowing = true;
        // Stored in alertDialog so that onPause can close it; the positive button goes to
        // RestoreMessageRefreshDialogListener and the negative to
        // RestoreMessageDismissDialogListener.
        alertDialog = (new LaBiAlertDialog.Builder(this))
                .setTitle(R.string.error_title)
                .setMessage(PushOpener.getString(stringResId))
                .setPositiveButton(R.string.error_dialog_positive, new RestoreMessageRefreshDialogListener(this))
                .setNegativeButton(R.string.error_dialog_negative, new RestoreMessageDismissDialogListener(this))
                .show();
    }

    /**
     * 显示输入欲恢复的短信条数的对话框
     *
     * @param stringResId 对话框的提示消息在资源定义中的Id
     */
    void showCountInputDialog(int stringResId, StringCallback stringCallback) {
        // The dialog content is inflated with no parent and handed to the builder through setView.
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(
                LAYOUT_INFLATER_SERVICE);
        LinearLayout contentLayout = (LinearLayout) layoutInflater
                .inflate(R.layout.dialog_input_count, null);
        TextView inputTipsText = (TextView) contentLayout
                .findViewById(R.id.inputTipsText);
        EditText inputCountEdit = (EditText) contentLayout
                .findViewById(R.id.inputCountEdit);
        inputTipsText.setText(stringResId);
        // TYPE_CLASS_NUMBER limits the keyboard to digits; the entered text goes to
        // CountInputConfirmListener together with stringCallback, and cancel goes to
        // MessageInputDialogListener.
        inputCountEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        (new LaBiAlertDialog.Builder(this))
                .setTitle(R.string.restore_message_input_title).setView(contentLayout)
                .setPositiveButton(R.string.ok, new CountInputConfirmListener(this, inputCountEdit, stringCallback))
                .setNegativeButton(R.string.cancel, new MessageInputDialogListener(this, stringCallback))
                .show();
    }

    /**
     * 开始恢复信息
     *
     * @param items 待恢复的内容
     * @param mode 恢复的模式，按联系人0，按条数1，按天数2
     * @param pages 恢复的条数
     * @param days 恢复天数
     */
    private void startRestore(ArrayList items, int mode, int pages, int days) {
        // Each restore is tracked as a manual sms_recovery start before the request is posted.
        Analytics.trackEvent("sms_recovery", "start", "manual");
        // The SmsPageInfo fields carry different values per mode: setPage gets the mode (0
        // contact, 1 count, 2 days), setPages the count or contact index, setItems the list and
        // setCount the day count.
        SmsPageInfo info = new SmsPageInfo();
        info.setPages(pages);
        info.setPage(mode);
        info.setItems(items);
        info.setCount(days);
        // Posted to SyncScheduler as event 16; this method neither waits for nor reports the
        // outcome.
        SyncScheduler.postRestEvent(16, info);
    }

    /**
     * 根据模式开始信息恢复，获得模式相关参数开始调用恢复
     */
    final void startRestoreByMode() {
        // Resets the flag that showErrorDialog sets.
        dialogShowing = false;
        // Not cancelable, so the user cannot close it with back; this method dismisses it only on
        // the "N" branches.
        progressDialog = new RestoreMessageProgressDialog(this, this);
        progressDialog.setCancelable(false);
        progressDialog.setTitle(getString(R.string.prompt));
        progressDialog.setMessage(getString(R.string.sync_process)
                + "0%");
        progressDialog.show();
        // restoreMode is always set before a start click, because onCreate ends with
        // showCountMode.
        if (restoreMode.equals("byCount")) {
            // "N" marks an option that is never parsed. It only produces a toast and closes the
            // progress dialog, so parseInt below always sees a numeric option.
            if (countOptions[selectedCountIndex].equals("N")) {
                Toast.makeText(this, R.string.not_support_restore_use,
                        Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            } else {
                // Example: selectedCountIndex 0 gives count 200, which is sent in the pages slot
                // with mode 1 and day count 0.
                int count = Integer
                        .parseInt(countOptions[selectedCountIndex]);
                ArrayList types = new ArrayList();
                // Count mode always sends the two item values "1" and "2".
                types.add("1");
                types.add("2");
                this.startRestore(types, 1, count, 0);
            }
        } else if (restoreMode.equals("byContact")) {
            // Contact mode sends the selected contacts and puts selectedContactIndex in the pages
            // slot, with no day count.
            startRestore(selectedContacts, 0, selectedContactIndex, 0);
        } else if (restoreMode.equals("byDays")) {
            if (dayOptions[selectedDayIndex].equals("N")) {
                Toast.makeText(this, R.string.not_support_restore_use,
                        Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            } else {
                // Example: selectedDayIndex 0 gives day 14, which is sent as the count with an
                // empty item list, mode 2 and pages 0.
                int day = Integer
                        .parseInt(dayOptions[selectedDayIndex]);
                ArrayList dayOption2 = new ArrayList();
                startRestore(dayOption2, 2, 0, day);
            }
        }
    }

    /**
     * 显示主题页面标题栏的内容
     */
    private void initTitleBar() {
        // setFeatureInt takes effect only after FEATURE_CUSTOM_TITLE was requested and
        // setContentView ran, which is the order onCreate follows.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
        TextView titleView = (TextView) findViewById(R.id.titleText);
        titleView.setText(getString(R.string.restore_message));
        // 返回按钮
        backLayout = (LinearLayout) findViewById(R.id.backLayout);
        backLayout.setOnClickListener(new RestoreCancelListener(this));
    }

    /**
     * 请求修改默认消息应用
     */
    final void requestDefaultSms() {
        // The current default is remembered only when it belongs to another app, so
        // revertDefaultSms has a different package to go back to.
        String smsDefaultPackage = Telephony.Sms.getDefaultSmsPackage(this);
        String thisPackageName = LaBiApp.getInstance().getPackageName();
        if (smsDefaultPackage != null && thisPackageName != null
                && !smsDefaultPackage.equals(thisPackageName)) {
            LaBiSettings.setDefaultSmsApp(smsDefaultPackage);
        }

        // The system ACTION_CHANGE_DEFAULT prompt offers to make the package in the "package"
        // extra the default SMS app; NEW_TASK lets it start as its own task.
        Intent intent = new Intent("android.provider.Telephony.ACTION_CHANGE_DEFAULT");
        intent.putExtra("package", thisPackageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 恢复使用之前的默认短信应用
     */
    final void revertDefaultSms() {
        // When nothing was stored, or the stored package is this app, a toast is shown instead of
        // the prompt.
        String prevSms = LaBiSettings.getDefaultSmsApp();
        String thisPackageName = LaBiApp.getInstance().getPackageName();
        if (prevSms != null && thisPackageName != null && !prevSms.equals(thisPackageName)) {
            Intent intent = new Intent("android.provider.Telephony.ACTION_CHANGE_DEFAULT");
            intent.putExtra("package", prevSms);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            Toast.makeText(this, R.string.no_default_sms_app, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 显示按天数恢复模式的UI
     */
    final void showDaysMode() {
        restoreMode = "byDays";
        refreshView.setVisibility(View.GONE);
        // contentLayout is cleared on each call, so switching tabs repeatedly never stacks option
        // lists.
        contentLayout.removeAllViews();
        contentLayout.setVisibility(View.VISIBLE);
        // A local list that shadows the listView field; the field keeps pointing at the contact
        // list.
        NoScrollListView listView = new NoScrollListView(this);
        // Pull actions stay off while the contact view is hidden; showContactMode turns them back
        // on.
        refreshView.setHeaderFooterView(false, false);
        String[] items = new String[dayOptions.length];

        for (int index = 0; index < dayOptions.length; ++index) {
            items[index] = this.formatLabel(dayOptions[index],
                    R.string.restore_message_day_option);
        }

        // For non-members the last option gets the upgrade note in parentheses; with the two
        // options here that is the "N" entry.
        if (!LaBiService.instance.isMembershipActive()) {
            items[dayOptions.length - 1] = items[dayOptions.length - 1]
                    + "(" + this.getString(R.string.upgrade_sumary_2) + ")";
        }

        ArrayAdapter arrayAdapter = new ArrayAdapter(this,
                R.layout.list_item_single_choice, R.id.textview, items);
        listView.setAdapter(arrayAdapter);
        // Re-checks the stored index so the earlier choice shows when the tab is reopened.
        listView.setItemChecked(selectedDayIndex, true);
        // The day list is given RestoreMessageCountItemClickListener, along with its labels and
        // adapter.
        listView.setOnItemClickListener(new RestoreMessageCountItemClickListener(this,
                items, arrayAdapter));
        contentLayout.addView(listView, fullLayoutParams);
    }

    /**
     * 切换到联系人选择模式，显示联系人列表
     */
    final void showContactMode() {
        restoreMode = "byContact";
        refreshView.setVisibility(View.VISIBLE);
        // contentLayout is only hidden here, not cleared; the day or count list comes back on the
        // next mode switch.
        contentLayout.setVisibility(View.GONE);
        refreshView.setHeaderFooterView(true, true);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        // A refresh starts only when nothing is loaded yet, so returning to this tab keeps the
        // contacts fetched before.
        if (loadedContacts.size() <= 0) {
            refreshView.headerRefreshing();
        }
    }

    /**
     * 显示按条数模式模式的UI
     */
    final void showCountMode() {
        restoreMode = "byCount";
        // Rebuilds the count list from scratch in the same way as showDaysMode, here with
        // RestoreMessageDayItemClickListener.
        contentLayout.removeAllViews();
        contentLayout.setVisibility(View.VISIBLE);
        refreshView.setVisibility(View.GONE);

        NoScrollListView listView = new NoScrollListView(this);
        String[] items = new String[countOptions.length];

        for (int index = 0; index < countOptions.length; ++index) {
            items[index] = this.formatLabel(countOptions[index], R.string.restore_message_count_option);
        }

        // Non-members see the upgrade note on the last count option, the "N" entry.
        if (!LaBiService.instance.isMembershipActive()) {
            items[countOptions.length - 1] = items[countOptions.length - 1]
                    + "(" + this.getString(R.string.upgrade_sumary_2) + ")";
        }

        ArrayAdapter arrayAdapter = new ArrayAdapter(this,
                R.layout.list_item_single_choice, R.id.textview, items);
        listView.setAdapter(arrayAdapter);
        listView.setItemChecked(selectedCountIndex, true);
        listView.setOnItemClickListener(new RestoreMessageDayItemClickListener(this, items,
                arrayAdapter));
        contentLayout.addView(listView, fullLayoutParams);
    }

    /**
     * 显示当前模式不可用给出的提示对话框
     */
    final void showUnavailableDialog() {
        // Upgrade prompt: OK goes to RestoreMessageBuyDialogListener, and Cancel has no listener,
        // so it only closes the dialog.
        alertDialog = (new LaBiAlertDialog.Builder(this))
                .setTitle(R.string.error_title)
                .setMessage(PushOpener.getString(R.string.sms_recovery_upgrade)).setPositiveButton(R.string.ok, new RestoreMessageBuyDialogListener(this))
                .setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * 显示默认短信应用选择对话框
     */
    final void showDefaultSmsDialog() {
        // Null when no default SMS app is set; the tip then has no "current" part.
        String currentDefaultSms = Telephony.Sms.getDefaultSmsPackage(this);
        String userTips = PushOpener.getString(R.string.default_sms_message);
        if (currentDefaultSms != null) {
            // The readable label is used when one is found, otherwise the package name; either one
            // is appended as " <name>" after the current-app text.
            String defaultSmsName = getAppLabel(this, currentDefaultSms);
            if (defaultSmsName != null) {
                userTips = userTips + PushOpener.getString(R.string.current)
                        + " <" + defaultSmsName + ">";
            } else {
                userTips = userTips + PushOpener.getString(R.string.current)
                        + " <" + currentDefaultSms + ">";
            }
        }

        LaBiAlertDialog.Builder dialogBuilder = new LaBiAlertDialog.Builder(this);
        View dialogContentView = this.getLayoutInflater().inflate(
                R.layout.dialog_restore_progress, null);
        TextView tips = (TextView) dialogContentView
                .findViewById(R.id.restoreText);
        tips.setText(userTips);
        ListView choicesList = (ListView) dialogContentView
                .findViewById(R.id.list);
        String[] choices = new String[]{
                PushOpener.getString(R.string.current_default_sms_1),
                PushOpener.getString(R.string.current_default_sms_2)};
        choicesList
                .setAdapter(new ArrayAdapter(this,
                        R.layout.list_item_multiple_choice, R.id.textview,
                        choices));
        // 1 is ListView.CHOICE_MODE_SINGLE, so only one of the two choices can be checked.
        choicesList.setChoiceMode(1);
        choicesList.setCacheColorHint(-1);
        // Preselects defaultSmsChoice, which is 0 by default and 1 when onCreate receives "from"
        // set to "1".
        choicesList.setItemChecked(defaultSmsChoice, true);
        choicesList.setOnItemClickListener(new RestoreMessageModeItemClickListener(this));
        dialogBuilder = new LaBiAlertDialog.Builder(this);
        dialogBuilder.setView(dialogContentView);
        // Confirm goes to RestoreMessageConfirmDialogListener and cancel to
        // RestoreMessageNoopDialogListener.
        dialogBuilder.setPositiveButton(R.string.confirm,
                new RestoreMessageConfirmDialogListener(this));
        dialogBuilder.setNegativeButton(R.string.cancel,
                new RestoreMessageNoopDialogListener(this));
        dialogBuilder.create().show();
    }

    /**
     * 显示请求确认是否变更默认短信应用的提示对话框
     */
    final void showConfirmDialog() {
        // Yes goes to RestoreMessageResetDialogListener and No to
        // RestoreMessageDismissStartDialogListener; the dialog is stored for onPause.
        alertDialog = (new LaBiAlertDialog.Builder(this))
                .setTitle(R.string.error_title)
                .setMessage(PushOpener.getString(R.string.not_current_default_warn)).setPositiveButton(R.string.yes, new RestoreMessageResetDialogListener(this))
                .setNegativeButton(R.string.no, new RestoreMessageDismissStartDialogListener(this)).show();
    }

    /**
     * 初始化界面，同时也是恢复页当前Activity的一个入口
     *
     * @param bundle Bundle信息
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Android requires requestWindowFeature before setContentView, and initTitleBar needs the
        // custom title afterwards.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_restore_message);
        this.initTitleBar();
        this.registerService();
        // 初始化顶上的几个按钮
        tabTitleView = (TableTitleView) findViewById(R.id.tableTitleView);
        // Tabs are added in this order: days, contacts, count, each with its own listener.
        this.tabTitleView.addTab(getString(R.string.restore_message_day), new RestoreButtonListener(this));
        this.tabTitleView.addTab(getString(R.string.restore_message_contact), new RestoreMessageStartClickListener(this));
        this.tabTitleView.addTab(getString(R.string.restore_message_count), new RestoreMessageRefreshClickListener(this));
        // 初始化联系人列表
        contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
        refreshView = (PullToRefreshView) findViewById(R.id.refreshView);
        listView = (ListView) findViewById(R.id.listview);
        // Dividers use the line color and are 2 pixels high.
        listView.setDivider(getResources().getDrawable(R.color.line));
        listView.setDividerHeight(2);
        this.refreshView.setHeaderFooterView(true, true);
        this.refreshView.setOnHeaderRefreshListener(this);
        this.refreshView.setOnFooterRefreshListener(this);
        this.listView.setAdapter(listAdapter);
        // 列表点击事件监听器初始化
        selectedContactIndex = 0;
        // 2 is ListView.CHOICE_MODE_MULTIPLE, so several contacts can be checked at once.
        listView.setChoiceMode(2);
        listView.setOnItemClickListener(new RestoreItemClickListener(this));

        this.startButton = (Button) this.findViewById(R.id.startButton);
        this.startButton.setOnClickListener(new DefaultSmsCheckListener(this));
        // The default SMS app can be changed from KitKat on; on older versions these controls are
        // not made visible here.
        if (DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.KITKAT) {
            this.defaultSmsButton = (Button) this
                    .findViewById(R.id.defaultSmsButton);
            this.defaultSmsButton.setVisibility(View.VISIBLE);
            ((LinearLayout) this.findViewById(R.id.defaultSmsLayout))
                    .setVisibility(View.VISIBLE);
            Telephony.Sms.getDefaultSmsPackage(LaBiApp.getInstance());
            this.defaultSmsButton.setOnClickListener(new RestoreMessageDefaultSmsClickListener(this));
            // When the "from" extra is "1", the default SMS dialog opens at once with the second
            // choice preselected.
            sourceFrom = this.getIntent().getStringExtra("from");
            if (sourceFrom != null && sourceFrom.equals("1")) {
                this.defaultSmsChoice = 1;
                this.showDefaultSmsDialog();
            }
        }

        // Count mode is shown first, and this also sets restoreMode before any start click.
        this.showCountMode();
    }

    /**
     * 销毁动作，对于服务的取消监听
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the same instance that registerService added.
        LaBiService.removeListener(serviceCallback);
    }

    /**
     * Members load pages of 50 through RestoreSmsLoadTask with false, and only while
     * LaBiService.secureStatus is false; non-members get the footer closed and the upgrade dialog.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // 当前用户是收费版，加载通讯录以选择恢复联系人
        if (LaBiService.instance.isMembershipActive()) {
            pageSize = 50;
            if (!LaBiService.secureStatus) {
                (new RestoreSmsLoadTask(this)).execute(new Boolean[]{false});
            }
        } else {
            refreshView.onFooterRefreshComplete();
            showUnavailableDialog();
        }
    }

    /**
     * Reloads through RestoreSmsLoadTask with true, without any membership check, and only while
     * secureStatus is false.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // 安全状态为false时，初始化加载通讯录以选择恢复联系人
        if (!LaBiService.secureStatus) {
            (new RestoreSmsLoadTask(this)).execute(new Boolean[]{true});
        }
    }

    /**
     * Dismisses the last stored alert dialog when the screen pauses; progressDialog is left as it
     * is.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }
}
