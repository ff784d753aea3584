package com.belvinia.labi.android.notice;

import android.os.AsyncTask;

import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Loads one page of team notices. How results are applied depends on owner.teamView at completion.
 */
class LoadTeamNoticesTask extends AsyncTask {

    ApiResult response;
    String teamId;
    String state;
    final NotificationCenter owner;


    LoadTeamNoticesTask(NotificationCenter owner) {
        super();
        this.owner = owner;
    }

    protected Object fetchNotices(final String... request) {
        teamId = request[0];
        state = request[1];
        PageItem pageItem = new PageItem();
        // teamId is sent as page and state as pages. An empty state leaves out the pages element.
        pageItem.setPage(teamId);
        pageItem.setPages(state);
        response = LabiApi.sendPacket(pageItem.toXml(),
                "notice.labiTeam.get", new NoticeListProvider());
        return null;
    }

    @Override
    protected Object doInBackground(final Object[] params) {
        return fetchNotices((String[]) params);
    }

    @Override
    protected void onPostExecute(final Object taskResult) {
        if (!ApiResult.isIqFailure(response)) {
            NoticeListResult result = (NoticeListResult) response.getPayload();
            // Team view replaces the list with this page. Otherwise items are appended, and
            // teamCount is 1 only when the page came back empty.
            if (owner.teamView) {
                owner.notices = result.getItems();

            } else {
                ArrayList items = result.getItems();
                if (items.size() == 0) {
                    owner.teamCount = 1;
                } else {
                    owner.teamCount = 0;
                    for (int i = 0; i < items.size(); i++) {
                        owner.notices.add(items.get(i));
                    }
                }
            }

            // Local notices are merged back in and everything is re-sorted oldest first. The sort
            // is skipped when there are none.
            if (owner.pendingNotices != null && owner.pendingNotices.size() > 0) {
                for (Object pending : owner.pendingNotices) {
                    if (!owner.notices.contains(pending)) {
                        owner.notices.add(pending);
                    }
                }
                Collections.sort(owner.notices, new TeamNoticeComparator(
                        this));
            }
            // Success is reported as 1001 in team view and 1000 otherwise. Failure is always
            // reported as 20.
            if (owner.teamView) {
                owner.sendMessage(1, 1001);
            } else {
                owner.sendMessage(1, 1000);
            }

        } else {
            owner.sendMessage(2, 20);
        }
        super.onPostExecute(taskResult);
    }

}
