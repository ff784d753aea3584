package com.belvinia.labi.android.push.sms;

import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.notice.Notice;
import com.belvinia.labi.android.ui.LaBiApp;
import com.belvinia.labi.android.ui.OtherSettingActivity;

/**
 * Notice asking the user to change the default SMS app; tapping it opens OtherSettingActivity.
 */
public class SetDefaultNotification extends Notice{
	

	@Override
	public RemoteViews getRemoteViews() {
		RemoteViews contentView = new RemoteViews(LaBiApp.getInstance().getPackageName(),
				R.layout.notice_default);
		
		contentView.setImageViewResource(R.id.image, R.drawable.ic_launcher);
		
		String title = LaBiApp.getInstance().getString(R.string.notice_icon_text);
		title = LaBiApp.getInstance().getString(R.string.setting_default_sms_app);
		setSummary(title);
		// Only the text line is shown; the title view is hidden.
		contentView.setViewVisibility(R.id.title, View.GONE);
		contentView.setTextViewText(R.id.text, title);
		
		return contentView;
	}

	@Override
	public Intent getIntent() {
		Intent intent = new Intent(LaBiApp.getInstance(), OtherSettingActivity.class);
		return intent;
	}


}
