/*
 * Lists bound accounts from the static boundAccounts list through a BindManagerAdapter and offers
 * an unbind button. Every onResume shows a loading dialog and starts BindManagerLoadTask;
 * queryActivateStatus and unbindAccount build StatusItem requests for LabiApi and return null
 * without sending when no username is stored. isForeground is true from onCreate or onResume until
 * onPause, and the lifecycle methods report to Analytics and record pause and active times on
 * LaBiApp.
 */
package com.belvinia.labi.android.ui;

import android.app.ListActivity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.push.service.StatusItem;
import com.belvinia.labi.android.push.service.SyncActivateStatusIQProvider;
import com.belvinia.labi.android.ui.widget.LaBiProgressDialog;
import com.belvinia.labi.android.utility.DeviceUtils;
import com.belvinia.labi.android.utility.analytics.Analytics;
import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定帐号列表
 */

public class BindManagerActivity extends ListActivity {

    /**
     * Static, so its contents outlive this activity and are shared by every instance; the adapter
     * is built over this same list.
     */
    public static List boundAccounts = new ArrayList();
    private LinearLayout backLayout;
    private Button unbindButton;
    boolean isForeground;
    Handler handler = new Handler();
    TextView emptyView = null;
    String userEmail = DeviceUtils.getExternalStoragePath();
    CheckBox selectAllBox = null;
    BindManagerAdapter accountAdapter;
    private LaBiProgressDialog progressDialog;
    /**
     * Action names sent with the StatusItem XML: one queries activation status, the other removes
     * a binding.
     */
    private static String ACTIVATE_STATUS_ACTION = "sync.ActivateStatus.get";
    private static String REMOVE_ACTIVATE_ACTION = "sync.syncActivate.remove";


    void showLoadingDialog(int messageId) {
        // An earlier dialog is dismissed first, so repeated onResume calls leave at most one
        // dialog referenced.
        dismissLoadingDialog();
        try {
            progressDialog = new BindManagerProgressDialog(this, this);
            progressDialog.setTitle(getString(R.string.alert));
            progressDialog.setMessage(getString(messageId));
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    final void dismissLoadingDialog() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressDialog = null;
        }
    }


    private void initViews() {
        // Order required by Android: request the feature, then set content, then set the custom
        // title layout and look up its views.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.bindmanager);

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_layout);
        TextView titleTextView = (TextView) findViewById(R.id.top_text);
        titleTextView.setText(getString(R.string.bind_manager_title));
    }

    /**
     * 激活状态
     *
     * @return 请求结果，用户名为空时为null
     */
    public ApiResult queryActivateStatus() {
        ApiResult responsePacket;
        StatusItem statusItem = new StatusItem();
        statusItem.setDetail("get");
        String userName = LaBiSettings.getUsername();
        //用户名为空，直接跳过请求步骤
        if(TextUtils.isEmpty(userName)) {
            return null;
        } else {
            statusItem.setDetail(userName + "@im.example");
            //询问服务器获取相关信息
            responsePacket = LabiApi.sendPacket(statusItem.toXml(), ACTIVATE_STATUS_ACTION, new SyncActivateStatusIQProvider());
        }
        return responsePacket;
    }

    /**
     * 解除绑定
     */
    public ApiResult unbindAccount(String address) {
        ApiResult responsePacket;
        StatusItem statusItem = new StatusItem();
        statusItem.setDetail("remove");
        String userName = LaBiSettings.getUsername();
        //用户名为空，直接跳过请求步骤
        if(TextUtils.isEmpty(userName)) {
            return null;
        } else {
            statusItem.setDetail(userName + "@im.example");
            // The account to unbind travels in pnum, next to the same username detail the status
            // query sends.
            statusItem.setPnum(address);
            //询问服务器获取相关信息
            responsePacket = LabiApi.sendPacket(statusItem.toXml(), REMOVE_ACTIVATE_ACTION, new SyncActivateStatusIQProvider());
        }
        return responsePacket;
    }

    /**
     * 当Activity对象第一次被创建的时候调用，在Activity的生命周期中，onCreate()方法只被执行一次
     *
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.trackActivity(this);
        isForeground = true;

        initViews();
        accountAdapter = new BindManagerAdapter(this, this, R.layout.setting_bindnumber_item, boundAccounts, true);
        ListView listView = getListView();
        // Padding is in pixels: 15 on the left and right, none on top and bottom.
        listView.setPadding(15, 0, 15, 0);
        listView.setDividerHeight(0);
        listView.setDivider(null);
        setListAdapter(accountAdapter);

        backLayout = (LinearLayout) findViewById(R.id.top_icon_back);
        backLayout.setOnClickListener(new BindManagerCloseListener(this));

        unbindButton = (Button) findViewById(R.id.setting_cancel_button);
        unbindButton.setOnClickListener(new BindManagerOpenListener(this));

        // Refreshes at once only when the static list already holds entries from an earlier load.
        if (boundAccounts.size() > 0) {
            accountAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 当Activity被覆盖到下面的时候或被锁屏时调用
     *
     */
    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
        Analytics.onPause(this);
        // Pause and active times are stored on LaBiApp as System.currentTimeMillis values.
        LaBiApp.getInstance().setLastPauseTime(System.currentTimeMillis());
    }

    /**
     * 当Activity由下面的状态从新回到前台时被调用，也就是Activity由不可见变为可见的状态
     *
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        // Redraws with whatever boundAccounts now holds; onResume, which follows onRestart, then
        // reloads it.
        accountAdapter.notifyDataSetChanged();
    }

    /**
     * 当Activity在从后台切换到前台的时候调用
     *
     */
    @Override
    protected void onResume() {
        isForeground = true;
        super.onResume();
        Analytics.onResume(this);
        LaBiApp.getInstance().setLastActiveTime(System.currentTimeMillis());

        // Runs on every return to the foreground, not only the first; the task receives an empty
        // argument array.
        showLoadingDialog(R.string.progress_text_bind_manager_loading);
        new BindManagerLoadTask(this).execute(new String[0]);
    }

    /**
     * Activity对于用户可见的时候调用
     */
    @Override
    protected void onStart() {
        super.onStart();
        Analytics.onStartActivity(this);

    }

    @Override
    protected void onStop() {
        super.onStop();
        Analytics.onStopActivity(this);
    }
}
