package com.belvinia.labi.android.notice;

import android.os.AsyncTask;

import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;

import java.util.Collections;

/**
 * Loads notices and always replaces owner.notices with the fetched items. The outcome is reported
 * as request 20.
 */
class LoadNoticesTask extends AsyncTask {

    ApiResult response;
    String teamId;
    String state;
    final NotificationCenter owner;


    LoadNoticesTask(NotificationCenter owner) {
        super();
        this.owner = owner;
    }


    protected Object fetchNotices(final String... request) {
        teamId = request[0];
        state = request[1];
        PageItem pageItem = new PageItem();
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
            // getItems returns the result's own list, so later adds to owner.notices change that
            // list too.
            owner.notices = result.getItems();
            // Local notices are appended and the list re-sorted oldest first. With none pending,
            // the server's order is kept.
            if (owner.pendingNotices != null && owner.pendingNotices.size() > 0) {
                for (Object pending : owner.pendingNotices) {
                    owner.notices.add(pending);
                }

                Collections.sort(owner.notices, new NoticeComparator(
                        this));
            }
            owner.sendMessage(1, 20);
        } else {
            owner.sendMessage(2, 20);
        }
        super.onPostExecute(taskResult);
    }

}
