/*
 * Lists team notices held by the NotificationCenter singleton inside the base activity's
 * contentLayout. onCreate builds the PullRefreshListView, registers a NoticeMessageHandler with
 * LaBiService, copies the current notice list into notices and attaches a NoticeAdapter built with
 * this activity. onDestroy removes the handler again. Header and footer refreshes page through
 * team notices 30 at a time, using the centre's state value as the page number. The string and
 * MembershipInfo fields hold data for the notice being handled and are package-visible for helper
 * classes.
 */
package com.belvinia.labi.android.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.notice.NotificationCenter;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.push.service.BaseMessageHandler;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.team.MembershipInfo;
import com.belvinia.labi.android.ui.widget.PullRefreshListView;
import com.belvinia.labi.android.ui.widget.PullToRefreshView;
import com.belvinia.labi.android.ui.widget.PullToRefreshView.OnFooterRefreshListener;
import com.belvinia.labi.android.ui.widget.PullToRefreshView.OnHeaderRefreshListener;

import java.util.ArrayList;

public class NoticeActivity extends AdvanceGroupBaseActivity implements OnFooterRefreshListener, OnHeaderRefreshListener {

    PullRefreshListView listView;
    NoticeAdapter adapter;
    private BaseMessageHandler noticeHandler;
    MembershipInfo membershipInfo;
    String textOne;
    String textTwo;
    String textThree;
    String textFour;
    AlertDialog dialog;
    private View headerView;

    /**
     * refreshList assigns a new list to this field rather than filling the existing one.
     */
    public ArrayList notices = new ArrayList();

    /** The notice being checked (type "2"), kept for the team-check answer. */
    String eventGuid;
    String extendId;
    String noticeId;
    String datas;
    MembershipInfo groupCheckResult;
    String jid;
    String teamId;
    String guid;

    private void initListView() {
        // The inflated layout is kept in headerView and added to contentLayout so it fills the
        // whole area.
        headerView = LayoutInflater.from(this).inflate(R.layout.part_pullrefresh_complex, null);
        listView = (PullRefreshListView ) headerView.findViewById(R.id.refreshListView);
        this.contentLayout.addView(headerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setDivider(null);
        // Loading more from the list itself is switched off, although a get-more listener is still
        // registered below.
        listView.setGetMoreEnabled(false);

        listView.setGetMoreListener(new NoticeGetMoreListener(this));

        listView.setOnRefreshListener(new NoticeRefreshListener(this));
    }

    /**
     * The shown dialog is kept in the dialog field so it can be dismissed later.
     */
    final void showLoadingDialog() {
        LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        LinearLayout ll = (LinearLayout)inflater.inflate(R.layout.team_activity_waiting_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(ll);
        dialog = builder.show();
    }

    /** Rereads the notices the notification centre holds. */
    final void refreshList() {
        notices = NotificationCenter.getInstance(this).getNotices();
        adapter.notifyDataSetChanged();
    }

    /**
     * The handler is kept in a field so onDestroy can unregister exactly this instance.
     */
    public void registerHandler() {
        noticeHandler = new NoticeMessageHandler(this);
        LaBiService.addListener(noticeHandler);
    }

    /**
     * Reads the unread count from the notification centre, subtracts one and writes it back; the
     * notify count below works the same way.
     */
    public void decreaseUnreadCount() {
        int count =  NotificationCenter.getInstance(this).getUnreadCount();
        count--;
        NotificationCenter.getInstance(this).setUnreadCount(count);
    }

    public void decreaseNotifyCount() {
        int count = NotificationCenter.getInstance(this).getNotifyCount();
        count--;
        NotificationCenter.getInstance(this).setNotifyCount(count);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showTitle(PushOpener.getString(R.string.team_notice));
        // This screen hides the menu button of the base activity.
        menuButton.setVisibility(View.GONE);

        initListView();

        registerHandler();

        // The list has to be loaded before the adapter is created and attached just below.
        notices = NotificationCenter.getInstance(this).getNotices();

        adapter = new NoticeAdapter(this);

        listView.setAdapter(adapter);
        listView.setDivider(null);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (noticeHandler != null) {
            LaBiService.removeListener(noticeHandler);
            noticeHandler = null;
        }
    }

    /**
     * Advances the stored page number before loading, so a state of 1 becomes 2 and page "2" is
     * requested with a size of "30". The last argument is false here, while the header refresh
     * passes true.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        int state = NotificationCenter.getInstance(this).getState();
        state = (state + 1);
        NotificationCenter.getInstance(this).setState(state);
        NotificationCenter.getInstance(this).loadTeamNotices(String.valueOf(state), "30", false);
    }

    /**
     * Resets the page number to 1 and reloads the first page of 30.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        NotificationCenter.getInstance(this).setState(1);
        NotificationCenter.getInstance(this).loadTeamNotices("1", "30", true);
    }

    /**
     * Redraws the list on return so changes made while the screen was paused are shown.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
