package com.belvinia.labi.android.push.contact;

import android.content.Intent;
import android.widget.RemoteViews;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.notice.Notice;
import com.belvinia.labi.android.ui.LaBiApp;

/**
 * In-app notice about the phone's contacts; tapping it opens the given screen.
 */
class ContactNotification extends Notice
{
	private final String content;
	private final Class target;

	ContactNotification(String content, Class target)
	{
		super();
		this.content = content;
		this.target = target;
	}

	@Override
	public RemoteViews getRemoteViews()
	{
		RemoteViews remoteView = new RemoteViews(LaBiApp.getInstance().getPackageName(), R.layout.notification_item);
		remoteView.setImageViewResource(R.id.iv_logo, R.drawable.xige_icon);
		String title = LaBiApp.getInstance().getString(R.string.notification);
		setSummary(content);
		remoteView.setTextViewText(R.id.tv_title, title);
		remoteView.setTextViewText(R.id.tv_content, content);
		return remoteView;
	}

	@Override
	public Intent getIntent()
	{
		return new Intent(LaBiApp.getInstance(), target);
	}
}
