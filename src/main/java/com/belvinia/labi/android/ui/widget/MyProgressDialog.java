/*
 * Shows a message dialog and recomputes its window size each time it is shown. setMessage only
 * stores the text; show copies it into the view and then resizes the window. When the context is
 * an Activity, the width comes from the current display; otherwise only the window offset is reset
 * to zero.
 */
package com.belvinia.labi.android.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.utility.DeviceUtils;

public class MyProgressDialog extends Dialog {

	private static final String TAG = "MyProgressDialog";
	private String mMessage;
	private int osHeight = -1;
	private int osWidth = -1;

	private Context mContext;
	
	private TextView mMessageTextView;
	
	private Window mWindow;
	
	private Activity mActivity;

	public MyProgressDialog(Context context) {
		super(context, R.style.LaBiDialogTheme);
		mContext = context;
		mWindow = getWindow();
		if (mContext instanceof Activity) {
			mActivity = (Activity)mContext;
		}
		// Both values log -1 here, because the screen size is read only in setProperty.
		Log.i(TAG, "osHeight:"+osHeight);
		Log.i(TAG, "osWidth:"+osWidth);
		mWindow.requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.labi_progress_dialog);
		mMessageTextView = (TextView)findViewById(R.id.alert_message);

	}

	private void setProperty() {
		int min;
		WindowManager.LayoutParams params = mWindow.getAttributes();
		params.x = 0;
		params.y = 0;
		if (mActivity != null) {
			osHeight = mActivity.getWindowManager().getDefaultDisplay()
					.getHeight();
			osWidth = mActivity.getWindowManager().getDefaultDisplay()
					.getWidth();
			Log.i(TAG, "osHeight:"+osHeight);
			Log.i(TAG, "osWidth:"+osWidth);
			// The width is 85% of the shorter screen side, truncated to int and capped at 350dp.
			// Example: a 1080x1920 display gives 918, and if 350dp converts to 1050 px, the width
			// stays 918.
			min = (int) (Math.min(osHeight, osWidth) * 0.85);
			params.width = Math.min(min, DeviceUtils.dpToPx(mContext, 350));
		}
		mWindow.setAttributes(params);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void setMessage(String message) {
		mMessage = message;
	}

	@Override
	public void show() {
		// An empty or null message keeps whatever text the view already shows.
		if (!TextUtils.isEmpty(mMessage)) {
			mMessageTextView.setText(mMessage);
		}
		setProperty();
		super.show();
	}

	public void updateMessage(String message) {
		setMessage(message);
		// Calling show again also recomputes the window width from the current display.
		show();
	}

}
