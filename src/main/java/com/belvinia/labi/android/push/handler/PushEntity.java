package com.belvinia.labi.android.push.handler;

import android.content.Intent;
import android.widget.RemoteViews;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.notice.Notice;
import com.belvinia.labi.android.ui.LaBiApp;
import com.belvinia.labi.android.ui.LaBiPushActivity;

/**
 * The tray notice of a real-time push. Text and URL pushes share the notice ID_TEXT, which counts
 * them until the user opens it; a file push has its own notice (its message id) showing the
 * download progress, the saved path or the failure. Tapping opens LaBiPushActivity with the extras
 * NotificState (the flag) and NotificId (the id).
 */
public class PushEntity extends Notice {

	public static final int STATE_PROGRESS = 1;
	public static final int STATE_COMPLETE = 2;
	public static final int STATE_HIDDEN = 3;
	public static final int STATE_FILE = 4;

	/**
	 * Message ids come from the push table and start at 1, so 0 is free for the text notice.
	 */
	public static final int ID_TEXT = 0;

	private static int textCount;

	private final PushMessage message;

	public PushEntity(PushMessage message) {
		this.message = message;
		setType("PushEntity");
		setTitle(message.getTitle());
		String category = message.getCategory();
		if ("/labi/push/text".equals(category) || "/labi/push/url".equals(category)) {
			textCount++;
			setId(ID_TEXT);
			flag = STATE_COMPLETE;
		} else {
			setId((int) message.getId());
			int channel = message.getChannelType();
			if (message.isHidden()) {
				flag = STATE_HIDDEN;
			} else if (channel == 8 || channel == 9 || channel == 11) {
				flag = STATE_COMPLETE;
			} else if (channel == 7) {
				flag = STATE_FILE;
			} else {
				flag = STATE_PROGRESS;
			}
		}
	}

	public PushMessage getMessage() {
		return message;
	}

	public void resetTextCount() {
		textCount = 0;
	}

	@Override
	public RemoteViews getRemoteViews() {
		LaBiApp app = LaBiApp.getInstance();
		RemoteViews contentView = new RemoteViews(app.getPackageName(), R.layout.notice_default);
		contentView.setImageViewResource(R.id.image, R.drawable.ic_launcher);

		String text;
		if (getId() == ID_TEXT) {
			if (textCount > 1) {
				text = String.format(app.getString(R.string.push_msg_sms_ex), textCount);
			} else {
				text = message.getContent() != null ? message.getContent() : message.getLink();
			}
		} else if (flag == STATE_COMPLETE) {
			text = message.getFileName() + app.getString(R.string.save_push_message_to) + message.getFilePath();
		} else if (flag == STATE_FILE && message.getState() != 0) {
			text = message.getFileName() + " " + app.getString(message.getState());
		} else {
			long size = message.getFileSize();
			text = message.getFileName() + " " + (size > 0 ? message.getProgress() * 100 / size : 0) + "%";
		}
		setSummary(text);
		contentView.setTextViewText(R.id.title, getTitle());
		contentView.setTextViewText(R.id.text, text);
		return contentView;
	}

	@Override
	public Intent getIntent() {
		Intent intent = new Intent(LaBiApp.getInstance(), LaBiPushActivity.class);
		intent.putExtra("NotificState", flag);
		intent.putExtra("NotificId", getId());
		return intent;
	}
}
