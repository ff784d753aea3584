/*
 * Turns a Notice into a membership notification. getRemoteViews fills the notifications_panel
 * layout with a fixed icon, the membership title string and the guid as the summary. getIntent
 * opens BuyMembershipActivity. The notice's summary is set only as a side effect of
 * getRemoteViews.
 */
package com.belvinia.labi.android.push.download;

import android.content.Intent;
import android.widget.RemoteViews;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.notice.Notice;
import com.belvinia.labi.android.ui.BuyMembershipActivity;
import com.belvinia.labi.android.ui.LaBiApp;

public class MembershipNotification extends Notice {
	@Override
	public RemoteViews getRemoteViews() {
		
		RemoteViews views = new RemoteViews(LaBiApp.getInstance().getPackageName(),R.layout.notifications_panel);
		views.setImageViewResource(R.id.icon, R.drawable.ic_comecall);
		String title =LaBiApp.getInstance().getString(R.string.membership_notification_title) ;
		// The guid is shown as the summary and also stored through setSummary.
		String summary = getGuid();
		// Code that reads getSummary before this method has run sees whatever value was there
		// earlier.
		setSummary(summary);
		views.setTextViewText(R.id.title, title);
		views.setTextViewText(R.id.summary, summary);
		return views;
	}

	@Override
	public Intent getIntent() {
		Intent intent=new Intent(LaBiApp.getInstance(),BuyMembershipActivity.class);
		// The notice id is passed to BuyMembershipActivity under MEMBER_COME_FLAG.
		intent.putExtra("MEMBER_COME_FLAG", getId());
		return intent;
	}
}
