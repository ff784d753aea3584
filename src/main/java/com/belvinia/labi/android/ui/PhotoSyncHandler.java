/*
 * Applies a photo URL fetch's outcome on the UI thread. PhotoUrlThread posts a Message whose what
 * is -1 for failure, 0 for new photos and 1 for an empty result, and whose obj is the Boolean
 * refresh flag. The handler shows a toast or toggles the content layout to match, then ends the
 * pull-to-refresh header or footer animation.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.R;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.LogUtils;

class PhotoSyncHandler extends Handler {
    final LaBiPhotoSyncActivity activity;

    PhotoSyncHandler(final LaBiPhotoSyncActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        final int result = msg.what;
        // obj is unboxed, so every sender must set a Boolean; a missing obj would throw
        // NullPointerException here.
        final boolean refresh = (Boolean) msg.obj;
        if (result == -1) {
            Toast.makeText(activity.getApplicationContext(),
                    R.string.mail_net_error, Toast.LENGTH_LONG).show();
        } else if (result == 1L) {
            if (LaBiPhotoSyncActivity.photoList != null && LaBiPhotoSyncActivity.photoList.size() > 0) {
                Toast.makeText(activity.getApplicationContext(),
                        R.string.all_synced, Toast.LENGTH_SHORT).show();
            }
            if (LaBiPhotoSyncActivity.photoList == null || LaBiPhotoSyncActivity.photoList.size() == 0) {
                // With no photos held at all, contentLayout is made visible; on result 0 it is
                // hidden and the grid adapter is refreshed.
                activity.contentLayout.setVisibility(View.VISIBLE);
            }
        } else if (result == 0) {
            activity.contentLayout.setVisibility(View.GONE);
            LaBiPhotoSyncActivity.adapter.notifyDataSetChanged();
        }
        // Only a pull-down refresh stamps the last-updated time; loading more from the footer does
        // not.
        if (refresh) {
            activity.pullRefreshView.onHeaderRefreshComplete();
            final String lastUpdatedInfo = FormatUtils.formatDateMinutes(System.currentTimeMillis());
            if (!TextUtils.isEmpty(lastUpdatedInfo)) {
                activity.pullRefreshView.setLastUpdated(lastUpdatedInfo);
            }
        } else {
            activity.pullRefreshView.onFooterRefreshComplete();
        }
        LogUtils.logInfo("LaBiPhotoSyncActivity", "get photo url end");
    }

}
