/*
 * Shows a progress dialog whose title, icon, message and progress bar come from an inflated
 * layout. The show and dismiss wrappers print and swallow exceptions. update and showToastAndDis
 * pass text to a ProgressDialogHandler as Messages with what 0 and what 1. A back press dismisses
 * the dialog at once and, three seconds later, runs the task from dismissCancelDialog on a Timer
 * thread.
 */
package com.belvinia.labi.android.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.utility.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

public class LaBiProgressDialog extends Dialog {

	private final String TAG = "LaBiProgressDialog";
	private CharSequence mAlertTitle;
	private TextView mAlertTitleView;
	private Drawable mIcon;
	private ImageView mIconView;
	private CharSequence mMessage;
	private TextView mMessageView;
	private Timer mTimer;
	private ProgressBar mProgress;
	/**
	 * Set only through setMark and read only by the back-press log line.
	 */
	private int MARK;
	Context context;
	private ImageView mtitleDivider;
	private Handler handler;

	public LaBiProgressDialog(Context context) {
		super(context, R.style.LaBiDialogTheme);
		this.context = context;
		mAlertDialog = new LaBiAlertDialog.Builder(context).create();
		init();
	}

	private void init() {
		View layout = LayoutInflater.from(context).inflate(
				R.layout.progress_dialog, null);
		mAlertTitleView = (TextView) layout.findViewById(R.id.alert_title);
		mIconView = (ImageView) layout.findViewById(R.id.alert_icon);
		mMessageView = (TextView) layout.findViewById(R.id.alert_message);
		mProgress = (ProgressBar) layout.findViewById(R.id.progress);
		// The no-title request must come before setContentView, or the platform rejects it.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(layout);
		handler = new ProgressDialogHandler(this);

	}

	LaBiAlertDialog mAlertDialog;

	public void destroySyncModulesProgressDialog() {
		try {
			dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public TimerTask dismissCancelDialog() {
		return new ProgressDialogDismissTask(this);
	}

	@Override
	public void onBackPressed() {
		LogUtils.logInfo(TAG, "onBackPressed() start, Mark:" + MARK);
		dismiss();
		// Each press creates a new Timer, and mTimer keeps only the latest one. The wrapper task
		// cancels its own timer in finally, so the timer thread ends after the single run even if
		// the task throws.
		final Timer timer = new Timer();
		final TimerTask dismissTask = dismissCancelDialog();
		mTimer = timer;
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					dismissTask.run();
				} finally {
					timer.cancel();
				}
			}
		}, 3000);
	}

	public void setIcon(Drawable icon) {
		mIcon = icon;
		mIconView.setBackgroundDrawable(mIcon);
	}

	public void setMark(int mark) {
		MARK = mark;
	}

	public void setMessage(CharSequence message) {
		// When the layout has no progress bar, the text is only stored and not displayed.
		if (mProgress != null) {
			mMessage = message;
			mMessageView.setText(mMessage);
		} else {
			mMessage = message;
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		mAlertTitle = title;
		mAlertTitleView.setText(mAlertTitle);
	}

	public void showSyncModulesProgressDialog(String title, String message) {
		setTitle(title);
		setMessage(message);
		try {
			show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showToastAndDis(String msg) {

		// Sends what 1 with the text under the key toast; getData creates a Bundle if the Message
		// had none, and the handler reads it on its own Looper's thread.
		Message message = Message.obtain();
		message.what = 1;
		Bundle bundle = message.getData();
		bundle.putString("toast", msg);
		handler.sendMessage(message);

	}

	public void update(String msg) {

		Message message = Message.obtain();
		// Sends what 0 with the text under the key message, through the same handler.
		message.what = 0;
		Bundle bundle = message.getData();
		bundle.putString("message", msg);
		handler.sendMessage(message);
	}

	public void updateSyncModulesProgressDialog(String title, String message) {
		// Same steps as showSyncModulesProgressDialog; calling show() on a dialog that is already
		// visible keeps it showing with the new text.
		setTitle(title);
		setMessage(message);
		try {
			show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
