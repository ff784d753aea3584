package com.belvinia.labi.android.push.sms;

import android.content.Intent;
import android.widget.RemoteViews;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.notice.Notice;
import com.belvinia.labi.android.ui.LaBiApp;
import com.belvinia.labi.android.ui.LaBiMessageSyncActivity;

/**
 * Notice showing how many pending SMS there are; tapping it opens LaBiMessageSyncActivity.
 */
public class SmsNotification extends Notice{
	
	/**
	 * Stays 0 unless setCount is called before the views are built.
	 */
	private int count;

	@Override
	public RemoteViews getRemoteViews() {
		RemoteViews contentView = new RemoteViews(LaBiApp.getInstance().getPackageName(),
				R.layout.notice_default);
		
		contentView.setImageViewResource(R.id.image, R.drawable.ic_launcher);
		
		String title = LaBiApp.getInstance().getString(R.string.notice_icon_text);
		String summary = String.format(LaBiApp.getInstance().getString(R.string.push_msg_sms_ex), count);
		// The summary is set as a side effect of building the views.
		setSummary(summary);
		contentView.setTextViewText(R.id.title, title);
		contentView.setTextViewText(R.id.text, summary);
		
		return contentView;
	}

	@Override
	public Intent getIntent() {
		Intent intent = new Intent(LaBiApp.getInstance(), LaBiMessageSyncActivity.class);
		return intent;
	}

	public void setCount(int count) {
		this.count = count;
		
	}

}
