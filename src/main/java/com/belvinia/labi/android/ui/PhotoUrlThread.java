/*
 * Fetches one page of photo entries on a worker thread, merges them into the sync activity's
 * static photoList and syncModel, then reports to the activity's handler. A refresh asks for
 * entries from activity.lastTime onward, with a page size of pageSize plus the current list size.
 * A non-refresh load asks for older entries ending at lastTime - 1. Outcomes go out as a Message
 * with what -1, 0 or 1 and the refresh flag as obj, which PhotoSyncHandler turns into UI updates.
 */
package com.belvinia.labi.android.ui;

import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.belvinia.labi.android.sync.photo.PageItem;
import com.belvinia.labi.android.sync.photo.PhotoItem;
import com.belvinia.labi.android.sync.photo.PhotoQueryParser;
import com.belvinia.labi.android.sync.photo.PhotoQueryResult;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;

import java.util.ArrayList;

class PhotoUrlThread extends Thread {
    private boolean refresh;
    final LaBiPhotoSyncActivity activity;

    PhotoUrlThread(final LaBiPhotoSyncActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Must be called before start(), since run reads the flag at its beginning; Thread.start makes
     * the earlier write visible to the new thread.
     */
    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    @Override
    public void run() {
        // A Looper is prepared here. When the server reports a non-zero count but sends no items,
        // a failure (-1) is reported.
        Looper.prepare();
        PageItem pageItem = new PageItem();
        pageItem.setType("datetaken");
        // A refresh with lastTime 0 requests from 0 with a pageSize page; with lastTime above 0 it
        // starts at lastTime and widens the page, e.g. pageSize 20 and 35 held photos give 55.
        if (refresh) {
            if (activity.lastTime == 0) {
                pageItem.setBeginDatetime(0L);
            } else {
                pageItem.setBeginDatetime(activity.lastTime);
            }
            pageItem.setEndDatetime(0L);
            if (activity.lastTime > 0) {
                int picSize = (LaBiPhotoSyncActivity.photoList != null ? LaBiPhotoSyncActivity.photoList.size() : 0);
                pageItem.setPages(activity.pageSize + picSize);
            } else if (activity.lastTime == 0) {
                pageItem.setPages(activity.pageSize);
            }
        } else {
            pageItem.setBeginDatetime(0L);
            // Ending at lastTime - 1 keeps anything stamped exactly lastTime, already held, from
            // being fetched again.
            pageItem.setEndDatetime(activity.lastTime - 1);
            pageItem.setPages(activity.pageSize);
        }
        // Always page 1; paging is done by moving the time window rather than the page number.
        pageItem.setPage(1);
        ApiResult apiResult = LabiApi.sendPacket(pageItem.toXml(),
                "sync.Photo.get", new PhotoQueryParser());
        LogUtils.logInfo("LaBiPhotoSyncActivity", "get photo URL response");
        if (ApiResult.isIqFailure(apiResult)) {
            LogUtils.logError("LaBiPhotoSyncActivity", "getPhotoURL apiResult error:" + apiResult.getErrorCode());
            Message msg = Message.obtain();
            msg.what = -1;
            msg.obj = refresh;
            activity.handler.sendMessage(msg);
        } else {
            final PhotoQueryResult queryResult = (PhotoQueryResult) apiResult.getPayload();
            final ArrayList<PhotoItem> items = queryResult.getItems();
            int totalCount = queryResult.getCount();
            if (items != null && items.size() > 0) {
                if (LaBiPhotoSyncActivity.photoList == null) {
                    LaBiPhotoSyncActivity.photoList = new ArrayList<PhotoItem>();
                }
                if (refresh) {
                    int count = items.size();
                    LogUtils.logInfo("LaBiPhotoSyncActivity", "photo url size :" + count);
                    LogUtils.logInfo("LaBiPhotoSyncActivity", "items is:" + totalCount);
                    // When the server holds more than the returned items plus a page, the list is
                    // rebuilt from at most pageSize entries that have a URL, e.g. 20; otherwise
                    // every returned entry with a URL replaces it.
                    if (totalCount > count + activity.pageSize) {
                        LaBiPhotoSyncActivity.photoList.clear();
                        LaBiPhotoSyncActivity.syncModel.clear();
                        for (PhotoItem item : items) {
                            String url = item.getUrl();
                            // Entries without a URL are skipped in every branch and do not count
                            // toward the pageSize cap.
                            if (!TextUtils.isEmpty(url)) {
                                LaBiPhotoSyncActivity.photoList.add(item);
                                LaBiPhotoSyncActivity.syncModel.addPhoto(item);
                                if (LaBiPhotoSyncActivity.photoList.size() == activity.pageSize) {
                                    break;
                                }
                            }
                        }
                    } else {
                        LaBiPhotoSyncActivity.photoList.clear();
                        LaBiPhotoSyncActivity.syncModel.clear();
                        for (PhotoItem item : items) {
                            String url = item.getUrl();
                            if (!TextUtils.isEmpty(url)) {
                                LaBiPhotoSyncActivity.photoList.add(item);
                                LaBiPhotoSyncActivity.syncModel.addPhoto(item);
                            }
                        }
                    }
                } else {
                    // A non-refresh load appends to the existing list, so older pages accumulate
                    // behind the ones already shown.
                    for (PhotoItem item : items) {
                        String url = item.getUrl();
                        if (!TextUtils.isEmpty(url)) {
                            LaBiPhotoSyncActivity.photoList.add(item);
                            LaBiPhotoSyncActivity.syncModel.addPhoto(item);
                        }
                    }
                }
                // The lists are filled before message 0 is sent, so the handler's
                // notifyDataSetChanged on the UI thread runs after the new entries are in place.
                activity.showFinishedProgress();
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = refresh;
                activity.handler.sendMessage(msg);
            } else if (queryResult.getCount() == 0) {
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = refresh;
                activity.handler.sendMessage(msg);
            } else {
                Message msg = Message.obtain();
                msg.what = -1;
                msg.obj = refresh;
                activity.handler.sendMessage(msg);
            }
        }
    }
}
