/*
 * Opens a year/month picker over the cloud photo counts when tapped, but only once
 * PhotoClassLoadTask has filled the shared static itemMap; otherwise it shows a toast and stops.
 * PhotoClassSelectCallback handles whichever entry is chosen.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.R;
import android.view.View;
import android.widget.Toast;

import com.belvinia.labi.android.push.handler.PushOpener;

class PhotoClassClickListener implements View.OnClickListener {
    final LaBiPhotoSyncActivity activity;

    PhotoClassClickListener(final LaBiPhotoSyncActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Null means no count map has been stored yet, while an empty map means one was stored
        // with no entries; each case gets its own message.
        if (LaBiPhotoSyncActivity.itemMap == null) {
            Toast.makeText(
                    activity,
                    PushOpener
                            .getString(R.string.labi_gallery_sync_title_remind_text),
                    Toast.LENGTH_LONG).show();
            return;
        }
        if (LaBiPhotoSyncActivity.itemMap.size() == 0) {
            Toast.makeText(
                    activity,
                    PushOpener
                            .getString(R.string.labi_gallery_sync_title_cloud_num_wrong),
                    Toast.LENGTH_LONG).show();
            return;
        }
        activity.loader = new DateChoiceDialog(activity);
        activity.loader.setData(LaBiPhotoSyncActivity.itemMap);
        activity.loader.setCallback(new PhotoClassSelectCallback(this));
        activity.loader.showYearDialog();
    }
}
