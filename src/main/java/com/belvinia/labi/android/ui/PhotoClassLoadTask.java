/*
 * Fetches per-month photo counts off the UI thread and turns them, on the UI thread, into the
 * shared static itemMap keyed by year and month that the class picker reads. The background step
 * only stores the ApiResult in a field, and the Long it returns is always null. onPostExecute then
 * reads that field, which AsyncTask makes visible to the UI thread once doInBackground has
 * finished.
 */
package com.belvinia.labi.android.ui;

import android.os.AsyncTask;

import com.belvinia.labi.android.sync.engine.SyncScheduler;
import com.belvinia.labi.android.sync.photo.PhotoDate;
import com.belvinia.labi.android.sync.photo.PhotoListIQ;
import com.belvinia.labi.android.utility.api.ApiResult;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class PhotoClassLoadTask extends
        AsyncTask<String, Integer, Long> {
    private ApiResult apiResult;
    final LaBiPhotoSyncActivity activity;

    PhotoClassLoadTask(final LaBiPhotoSyncActivity activity) {
        super();
        this.activity = activity;
    }

    protected Long loadPhotoClasses(String... args) {
        apiResult = SyncScheduler.getInstance().getPhotoSyncer().getCountPerMonth();
        return null;
    }

    @Override
    protected Long doInBackground(String... msg) {
        return loadPhotoClasses(msg);
    }

    @Override
    protected void onPostExecute(Long result) {
        super.onPostExecute(result);
        // On failure both itemList and itemMap keep their previous values.
        if (!ApiResult.isIqFailure(apiResult)) {
            PhotoListIQ picResult = (PhotoListIQ) apiResult.getPayload();
            if (picResult == null) {
                // A null payload clears itemList but leaves itemMap as it was.
                activity.itemList = null;
            } else {
                activity.itemList = picResult.getPhotos();
                // A fresh map replaces the old one before filling, so keys from a previous load
                // never linger.
                LaBiPhotoSyncActivity.itemMap = new Hashtable<String, Integer>();
                if (activity.itemList == null || activity.itemList.size() <= 0) {
                    // no cloud counts: fall back to the locally grouped photos
                    Enumeration<String> keys = LaBiPhotoSyncActivity.syncModel.getGroups().keys();
                    while (keys.hasMoreElements()) {
                        String key = keys.nextElement();
                        LaBiPhotoSyncActivity.itemMap.put(key, ((ArrayList) LaBiPhotoSyncActivity.syncModel.getGroups().get(key))
                                .size());
                    }
                } else {
                    for (PhotoDate date : (ArrayList<PhotoDate>) activity.itemList) {
                        // A PhotoDate with year Y and month M becomes the key "Y-M", the two
                        // values joined by a dash as they come; getNumber must parse as an int, or
                        // parseInt throws NumberFormatException on the UI thread.
                        LaBiPhotoSyncActivity.itemMap.put(
                                date.getYear() + "-" + date.getMonth(),
                                Integer.parseInt(date.getNumber()));
                    }
                }
            }
        }
    }
}
