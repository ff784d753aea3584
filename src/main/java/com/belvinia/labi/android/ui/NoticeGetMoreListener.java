/*
 * Loads the next page of team notices when the list asks for more. If the service's secure status
 * is set, it closes the notice activity instead.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.notice.NotificationCenter;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.ui.widget.PullRefreshListView;

/**
 * 公告 list 监听器
 * 
 */
class NoticeGetMoreListener implements PullRefreshListView.OnGetMoreListener {

    final NoticeActivity owner;

    NoticeGetMoreListener(NoticeActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onGetMore() {
        if (!LaBiService.secureStatus) {
            // The stored state holds the last page loaded: state 1 becomes 2, is saved, and then
            // page "2" of 30 items is requested.
            int year = NotificationCenter.getInstance(owner).getState() + 1;
            NotificationCenter.getInstance(owner).setState(year);
            NotificationCenter.getInstance(owner).loadTeamNotices(String.valueOf(year), "30", false);
        } else {
            owner.finish();
        }
    }
}
