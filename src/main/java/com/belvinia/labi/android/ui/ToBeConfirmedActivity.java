/*
 * Screen for a pending group invitation. onCreate reads the group id from the "advanceGroupGuid"
 * intent extra, picks the matching team from TeamManager, builds the list and pull-to-refresh
 * view, and registers a message handler with LaBiService that onDestroy removes again. Pulling the
 * header asks TeamManager to update the group's members and pulling the footer leaves the team;
 * when the service's secureStatus flag is set, either pull closes the screen instead. The discard
 * and reject dialogs hand the chosen member to listener classes, and one progress-dialog field is
 * shared between showProgressDialog and dismissProgressDialog.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.R;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.push.service.BaseMessageHandler;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.team.TeamInfo;
import com.belvinia.labi.android.team.TeamManager;
import com.belvinia.labi.android.team.TeamMember;
import com.belvinia.labi.android.ui.widget.LaBiAlertDialog;
import com.belvinia.labi.android.ui.widget.LaBiProgressDialog;
import com.belvinia.labi.android.ui.widget.PullToRefreshView;

import java.util.ArrayList;

public class ToBeConfirmedActivity extends LabiActivity implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
    public LinearLayout backButton;
    LinearLayout contentLayout;
    public ToBeConfirmedGroupAdapter adapter;
    /**
     * Team id from the launching intent; null when the extra is absent.
     */
    protected String advanceGroupGuid;
    LinearLayout headerLayout;
    public ListView listView;
    public BaseMessageHandler serviceHandler;
    PullToRefreshView refreshView;
    private LaBiProgressDialog progressDialog;
    public LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    /**
     * Stays null when no team id matches, and getGroup then passes null on to the TeamManager
     * calls.
     */
    protected TeamInfo group = null;

    /**
     * Each call creates a new dialog and overwrites the field, so only the latest dialog can be
     * closed through dismissProgressDialog. Exceptions from creating or showing the dialog are
     * printed and swallowed, leaving the activity running without a dialog.
     */
    void showProgressDialog(int i) {
        try {
            this.progressDialog = new ToBeConfirmedProgressDialog(this, this);
            this.progressDialog.setTitle(getString(R.string.app_name));
            this.progressDialog.setMessage(getString(i));
            this.progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Lets the listener classes of this package open the progress dialog.
    static void showProgress(ToBeConfirmedActivity activity, int i) {
        activity.showProgressDialog(i);
    }

    private void initTitleBar() {
        // setFeatureInt for a custom title works only after
        // requestWindowFeature(FEATURE_CUSTOM_TITLE) and setContentView, which is why onCreate
        // calls initTitleBar after both.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.common_title);
        ((TextView) findViewById(R.id.text_common_tile)).setText(getString(R.string.group_confirm_invitation));
        this.backButton = (LinearLayout) findViewById(R.id.common_btn_left);
        this.backButton.setOnClickListener(new ToBeConfirmedCancelListener(this));
    }

    private void registerService() {
        // Kept in a field so onDestroy can remove exactly this listener.
        this.serviceHandler = new ToBeConfirmedMessageHandler(this);
        LaBiService.addListener(this.serviceHandler);
    }

    private void initContentViews() {
        this.contentLayout = (LinearLayout) findViewById(R.id.content_view);
        this.contentLayout.setVisibility(View.VISIBLE);
        this.headerLayout = (LinearLayout) findViewById(R.id.header_save_button);
        this.headerLayout.setVisibility(View.GONE);
        this.listView = (ListView) findViewById(R.id.toBeConfirmedList);
        this.listView.setDivider(null);
        // A cache colour hint of 0 is transparent, so the list background shows through while
        // scrolling.
        this.listView.setCacheColorHint(0);
        this.refreshView = (PullToRefreshView) findViewById(R.id.to_be_confirm_pull_refresh_view);
        this.refreshView.setHeaderFooterView(true, true);
        this.refreshView.setOnHeaderRefreshListener(this);
        this.refreshView.setOnFooterRefreshListener(this);
        this.adapter = new ToBeConfirmedGroupAdapter(this);
        this.listView.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();
    }

    public String getAdvanceGroupGuid() {
        return this.advanceGroupGuid;
    }

    /**
     * Does nothing when no dialog is open. The field is cleared even if dismiss throws, so a
     * second call does nothing.
     */
    final void dismissProgressDialog() {
        if (this.progressDialog != null) {
            try {
                this.progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.progressDialog = null;
        }
    }

    public void showConfirmDialog(TeamMember teamMember) {
        // Confirm passes the member to ToBeConfirmedRemoveListener; cancel goes to
        // ToBeConfirmedDialogListener, which gets no member.
        new LaBiAlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(PushOpener.getString(R.string.group_confirm_invitation_discard)).setPositiveButton(R.string.confirm, new ToBeConfirmedRemoveListener(this, teamMember)).setNegativeButton(R.string.cancel, new ToBeConfirmedDialogListener(this)).show();
    }

    public void setGroup(TeamInfo teamInfo) {
        this.group = teamInfo;
    }

    public void setAdvanceGroupGuid(String str) {
        this.advanceGroupGuid = str;
    }

    public void showRejectDialog(TeamMember teamMember) {
        // Unlike the discard dialog, cancel here also gets the member, through
        // ToBeConfirmedAcceptListener.
        new LaBiAlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(PushOpener.getString(R.string.group_confirm_invitation_reject)).setPositiveButton(R.string.confirm, new ToBeConfirmedRejectListener(this, teamMember)).setNegativeButton(R.string.cancel, new ToBeConfirmedAcceptListener(this, teamMember)).show();
    }

    public TeamInfo getGroup() {
        return this.group;
    }

    @Override // com.belvinia.labi.android.ui.LabiActivity, android.app.Activity
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // requestWindowFeature has to come before setContentView; Android throws if a feature is
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.to_be_confirmed);
        initTitleBar();
        setAdvanceGroupGuid(getIntent().getStringExtra("advanceGroupGuid"));
        // Linear search that stops at the first team whose id equals the extra. If the extra is
        // missing, equals(null) is false for every team and group stays null.
        ArrayList arrayList = TeamManager.getInstance().getTeams();
        for (int i = 0; i < arrayList.size(); i++) {
            TeamInfo teamInfo = (TeamInfo) arrayList.get(i);
            if (teamInfo.getTeamId().equals(getAdvanceGroupGuid())) {
                setGroup(teamInfo);
                break;
            }
        }
        initContentViews();
        registerService();
        // The automatic header refresh is skipped while secureStatus is set.
        if (!LaBiService.secureStatus) {
            this.refreshView.headerRefreshing();
        }
    }

    @Override // android.app.Activity
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerService in onCreate; the field is cleared after removal.
        if (this.serviceHandler != null) {
            LaBiService.removeListener(this.serviceHandler);
            this.serviceHandler = null;
        }
    }

    /**
     * Both pull actions check the same flag: when it is set, no TeamManager call is made and the
     * screen closes.
     */
    @Override // com.belvinia.labi.android.ui.widget.PullToRefreshView.OnFooterRefreshListener
    public void onFooterRefresh(PullToRefreshView pullToRefreshView) {
        if (LaBiService.secureStatus) {
            finish();
        } else {
            TeamManager.getInstance().leaveTeam(getGroup());
        }
    }

    @Override // com.belvinia.labi.android.ui.widget.PullToRefreshView.OnHeaderRefreshListener
    public void onHeaderRefresh(PullToRefreshView pullToRefreshView) {
        if (LaBiService.secureStatus) {
            finish();
        } else {
            TeamManager.getInstance().updateMember(getGroup());
        }
    }
}
