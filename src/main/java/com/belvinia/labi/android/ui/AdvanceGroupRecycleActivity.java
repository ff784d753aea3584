/*
 * Shows a searchable, pull-to-refresh list of group contacts inside the base activity's content
 * area, with two bottom buttons that lead to confirmation dialogs. onCreate builds the views, then
 * attaches the adapter, registers a GroupRecycleHandler with LaBiService and calls TeamManager on
 * getGroupInfo(); onDestroy removes the handler again. A header pull calls unmuteTeam and a footer
 * pull calls unpinTeam, both on that same group info. dismissMenuPopup gathers the entities whose
 * filters in that group info are matched.
 */
package com.belvinia.labi.android.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.push.service.BaseMessageHandler;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.team.ContactFilter;
import com.belvinia.labi.android.team.TeamManager;
import com.belvinia.labi.android.ui.widget.BottomButton;
import com.belvinia.labi.android.ui.widget.LaBiAlertDialog;
import com.belvinia.labi.android.ui.widget.LaBiProgressDialog;
import com.belvinia.labi.android.ui.widget.PullToRefreshView;

import java.util.ArrayList;

public class AdvanceGroupRecycleActivity extends AdvanceGroupBaseActivity implements
        PullToRefreshView.OnFooterRefreshListener,
        PullToRefreshView.OnHeaderRefreshListener {

    private EditText searchInput;
    public View contentView;
    int mode;

    PullToRefreshView refreshView;
    private ListView listView;
    GroupContactAdapter listAdapter;
    /**
     * Registered with LaBiService in onCreate and removed and nulled in onDestroy, so the same
     * instance is added and removed.
     */
    public BaseMessageHandler serviceHandler;

    public LinearLayout leftContainer;
    public LinearLayout rightContainer;
    public BottomButton rightButton;
    public BottomButton leftButton;

    /**
     * Holds the dialog made by the latest showProgressDialog call until dismissProgressDialog
     * clears it.
     */
    private LaBiProgressDialog progressDialog;


    /**
     * Any exception while building or showing the dialog is printed and swallowed, so the caller
     * carries on without a visible dialog.
     */
    void showProgressDialog(int messageId) {
        try {
            progressDialog = new RecycleProgressDialog(this, this);
            progressDialog.setTitle(getString(R.string.dlg_title_wait));
            progressDialog.setMessage(getString(messageId));
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册服务处理
     */
    private void registerServiceHandler() {
        serviceHandler = new GroupRecycleHandler(this);
        LaBiService.addListener(serviceHandler);
    }

    /**
     * 刷新列表
     */
    private void refreshData() {
        // Runs from onCreate, so the group is unmuted each time the screen is created, the same
        // call a header pull makes.
        TeamManager.getInstance().unmuteTeam(getGroupInfo());
    }

    /**
     * The field is nulled even when dismiss throws, so a repeated call does nothing.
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
     * 初始化页面
     */
    public void initTitleViews() {
        menuButton.setVisibility(View.GONE);
        LayoutInflater inflater = getLayoutInflater();
        // Inflated with no parent; its layout params come from the addView call below, which makes
        // it fill contentLayout.
        contentView = inflater.inflate(R.layout.activity_node_search, null);
        searchInput = (EditText) contentView.findViewById(R.id.search_input);
        searchInput.setHint(R.string.search_group_hint);
        // With IME_ACTION_NONE the keyboard offers no action key, so the screen reacts to typing
        // only through RecycleSearchWatcher.
        searchInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
        searchInput.addTextChangedListener(new RecycleSearchWatcher(this));

        listView = (ListView) contentView.findViewById(R.id.list);
        listView.setDivider(null);
        // A cache color hint of 0 is transparent, so no solid color is drawn behind the rows while
        // scrolling.
        listView.setCacheColorHint(0);
        refreshView = (PullToRefreshView) contentView.findViewById(R.id.refresh);
        refreshView.setHeaderFooterView(true, true);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        contentLayout.addView(contentView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT
        ));
        mode = 2;
        // The buttons are added here once; resetBottomButtons in onCreate later clears both
        // containers and re-adds the same two, leaving one button in each.
        initBottomButtons();
    }


    /**
     * An empty selection only shows a long toast; otherwise the confirm listener is handed this
     * same list object.
     */
    public void confirmDelete(final ArrayList selectedArray) {
        if (selectedArray.size() > 0) {
            new LaBiAlertDialog.Builder(this).setTitle(R.string.alert)
                    .setMessage(PushOpener.getString(R.string.recycle_group_confirm_single_deletion))
                    .setPositiveButton(R.string.confirm, new RecycleDeleteConfirmListener(this, selectedArray))
                    .setNegativeButton(R.string.cancel, new RecycleDialogCancelListener(this))
                    .show();
        } else {
            Toast.makeText(this, PushOpener.getString(R.string.recycle_no_group_selected), Toast.LENGTH_LONG).show();
        }
    }


    public void initBottomButtons() {
        leftContainer = (LinearLayout) findViewById(R.id.buttongroup_left);
        rightContainer = (LinearLayout) findViewById(R.id.buttongroup_right);

        leftButton = new BottomButton(this);
        leftButton.setImageResource(R.drawable.g_icon_delete);
        leftButton.setTextViewText(PushOpener.getString(R.string.recycle_group_delete));
        // "Delete" (left) leads to the deletion dialog, which is RecycleMoveClickListener's; "move back"
        // (right) to the restore.
        leftButton.setOnClickListener(new RecycleMoveClickListener(this));

        rightButton = new BottomButton(this);
        rightButton.setImageResource(R.drawable.g_icon_backout);
        rightButton.setTextViewText(PushOpener.getString(R.string.recycle_group_move));
        rightButton.setOnClickListener(new RecycleDeleteClickListener(this));


        leftContainer.addView(leftButton);
        rightContainer.addView(rightButton);
    }


    public void confirmBatchDelete(final ArrayList selectedArray) {
        final int confirmSize = selectedArray.size();
        if (confirmSize > 0) {
            new LaBiAlertDialog.Builder(this).setTitle(R.string.alert)
                    .setMessage(String.format(PushOpener.getString(R.string.recycle_group_confirm_batch_move), "" + confirmSize))
                    .setPositiveButton(R.string.confirm, new RecycleMoveConfirmListener(this, selectedArray))
                    .setNegativeButton(R.string.cancel, new RecycleDialogNoopListener(this))
                    .show();
        } else {
            Toast.makeText(this, PushOpener.getString(R.string.recycle_no_group_selected), Toast.LENGTH_LONG).show();
        }
    }

    public void showMenuPopup() {
        // A new adapter is made on each call; it must run after initTitleViews, because listView
        // is assigned there.
        listAdapter = new GroupContactAdapter(this);
        listView.setAdapter(listAdapter);
        listAdapter.notifyDataSetChanged();
    }


    /**
     * Collects the entity of every matched filter, or an empty list if none match. The cast
     * requires getSyncItems to return an ArrayList.
     */
    public synchronized ArrayList dismissMenuPopup() {
        ArrayList nodeArray = new ArrayList();
        ArrayList<ContactFilter> filterArray = (ArrayList<ContactFilter>) getGroupInfo().getSyncItems();

        // Entities come back in the order getSyncItems lists their filters.
        for (ContactFilter filter : filterArray) {
            if (filter.isMatched()) {
                nodeArray.add(filter.entity);
            }
        }
        return nodeArray;
    }

    public void resetBottomButtons() {
        // Needs initBottomButtons to have run first; clearing first matters because adding a view
        // that already has a parent throws.
        leftContainer.removeAllViews();
        rightContainer.removeAllViews();
        leftContainer.addView(leftButton);
        rightContainer.addView(rightButton);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: listView and the buttons exist only after initTitleViews, the adapter
        // needs listView, and resetBottomButtons needs the buttons.
        super.onCreate(savedInstanceState);
        showTitle(PushOpener.getString(R.string.recycle_view_title));
        initTitleViews();
        showMenuPopup();
        registerServiceHandler();
        refreshData();
        resetBottomButtons();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (serviceHandler != null) {
            LaBiService.removeListener(serviceHandler);
            serviceHandler = null;
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        TeamManager.getInstance().unmuteTeam(getGroupInfo());
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        TeamManager.getInstance().unpinTeam(getGroupInfo());
    }

}
