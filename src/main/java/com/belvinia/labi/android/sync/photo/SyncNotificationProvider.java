/*
 * Supplies the photo sync notification's custom view and the intent that opens
 * LaBiPhotoSyncActivity.
 */
package com.belvinia.labi.android.sync.photo;

import android.content.Intent;
import android.widget.RemoteViews;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.notice.Notice;
import com.belvinia.labi.android.ui.LaBiApp;
import com.belvinia.labi.android.ui.LaBiPhotoSyncActivity;

public class SyncNotificationProvider extends Notice {

	@Override
	public RemoteViews getRemoteViews()  {
		// The package name and strings come from the application instance.
		RemoteViews remoteViews = new RemoteViews(
				LaBiApp.getInstance().getPackageName(),
				R.layout.sync_notification_layout);
		// 设置小图标
		remoteViews.setImageViewResource(R.id.sync_notification_icon,
				R.drawable.photo_notification_icon);
		// 设置标题
		String title = LaBiApp.getInstance().getString(R.string.photo_sync_notification_title);
		// The summary always uses the canceled string. It is both stored with setSummary and shown
		// in the view, so the two agree.
		String summary = LaBiApp.getInstance().getString(
				R.string.photo_sync_notification_canceled);
		setSummary(summary);
		remoteViews.setTextViewText(R.id.sync_notification_title,
				title);
		remoteViews.setTextViewText(R.id.sync_notification_summary,
				summary);
		return remoteViews;
	}

	@Override
	public Intent getIntent() {
		return new Intent(LaBiApp.getInstance(), LaBiPhotoSyncActivity.class);
	}

}
