/*
 * Base for paged search-result screens. onCreate installs the custom title bar with a visible
 * search icon, binds the adapter from the subclass's createAdapter to resultList, and wires
 * refreshView's header and footer to this class's refresh callbacks. The keyword comes from the
 * "search" intent extra, and a header refresh starts at once only when the keyword is non-empty.
 * pageIndex and pageSize start at 1 and 50 for the subclass refresh handlers to use.
 */
package com.belvinia.labi.android.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.ui.widget.PullToRefreshView;
import com.belvinia.labi.android.ui.widget.PullToRefreshView.OnFooterRefreshListener;
import com.belvinia.labi.android.ui.widget.PullToRefreshView.OnHeaderRefreshListener;

/**
 * 搜索结果列表界面基类
 */
public abstract class SearchActivity extends LabiActivity implements
        OnFooterRefreshListener, OnHeaderRefreshListener {
    /**
     * 用户输入的搜索关键字
     */
    public String searchKeyword;
    /**
     * 搜索结果列表
     */
    public ListView resultList;
    /**
     * 拉动刷新控制层
     */
    public PullToRefreshView refreshView;
    /**
     * 分页页数，初始化为1
     */
    public int pageIndex = 1;
    /**
     * 分页每页条目数，初始化设定为50
     */
    public int pageSize = 50;
    /**
     * 头部标题栏
     */
    public TextView titleView;
    public int itemCount;

    /**
     * 初始化头部标题栏
     */
    private void initTitleBar() {
        // Must run after setContentView, with the custom title feature requested before it, as
        // onCreate does.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
        this.titleView = (TextView) findViewById(R.id.titleText);
        LinearLayout backButton = (LinearLayout) findViewById(R.id.backLayout);
        backButton.setOnClickListener(new SearchCancelListener(this));
        // The shared title bar hides this image by default, so search screens make it visible with
        // the search icon.
        ImageView searchView = (ImageView) findViewById(R.id.button);
        searchView.setVisibility(View.VISIBLE);
        searchView.setImageResource(R.drawable.search_icon);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_todo_list);
        this.initTitleBar();
        searchKeyword = this.getIntent().getStringExtra("search");
        resultList = (ListView) findViewById(R.id.searchList);
        // 绑定适配器
        resultList.setAdapter(createAdapter());
        resultList.setDivider(getResources().getDrawable(R.drawable.list_divider_selector));
        refreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);
        this.refreshView.setHeaderFooterView(true, true);
        this.refreshView.setOnHeaderRefreshListener(this);
        this.refreshView.setOnFooterRefreshListener(this);
        // A null or empty keyword leaves the list empty until the user pulls to refresh.
        if (!TextUtils.isEmpty(searchKeyword)) {
            this.refreshView.headerRefreshing();
        }
    }

    /**
     * 需要子类实现创建搜索结果展示列表适配器
     *
     * @return 创建的搜索结果展示列表
     */
    public abstract BaseAdapter createAdapter();
}
