/*
 * Pull-to-refresh handler that resets the page state to 1 and requests the first 30 team notices.
 * It passes true as the final flag, where paging passes false.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.notice.NotificationCenter;
import com.belvinia.labi.android.ui.widget.PullRefreshListView;

class NoticeRefreshListener implements PullRefreshListView.OnRefreshListener {

    final NoticeActivity owner;

    NoticeRefreshListener(NoticeActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onRefresh() {
        // 从第一页重新加载
        NotificationCenter.getInstance(owner).setState(1);
        NotificationCenter.getInstance(owner).loadTeamNotices("1", "30", true);
    }
}
