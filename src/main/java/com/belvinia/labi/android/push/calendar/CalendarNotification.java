/*
 * Builds the calendar reminder notification. getRemoteViews fills the shared notification_item
 * layout with the app logo, a fixed title and a fixed calendar message, and getIntent opens
 * SlidingActivity when the notification is tapped.
 */
package com.belvinia.labi.android.push.calendar;

import android.content.Intent;
import android.widget.RemoteViews;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.notice.Notice;
import com.belvinia.labi.android.ui.LaBiApp;
import com.belvinia.labi.android.ui.SlidingActivity;

public class CalendarNotification extends Notice
{
	
	public CalendarNotification()
	{
		super();
	}
	
	@Override
	public RemoteViews getRemoteViews()
	{
		RemoteViews remoteView = new RemoteViews(LaBiApp.getInstance().getPackageName(), R.layout.notification_item);
		remoteView.setImageViewResource(R.id.iv_logo, R.drawable.xige_icon);
		String title = LaBiApp.getInstance().getString(R.string.notification);
		String content = LaBiApp.getInstance().getString(R.string.calendar_notification);
		// The summary is set as a side effect of building the views, so it stays unset until
		// getRemoteViews has run at least once.
		setSummary(content);
		remoteView.setTextViewText(R.id.tv_title, title);
		remoteView.setTextViewText(R.id.tv_content, content);
		return remoteView;
	}

	@Override
	public Intent getIntent()
	{
		Intent intent = new Intent(LaBiApp.getInstance(), SlidingActivity.class);
		return intent;
	}

}
