/*
 * Button-like view inflated from layout_sync_button with a main icon, a text label, a progress bar
 * and a small alert icon shown on demand. Every constructor runs initialUI first, which finds
 * these views and makes the whole view clickable, before any other setup touches them.
 */
package com.belvinia.labi.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvinia.labi.android.R;

public class SyncButton extends LinearLayout {

	public ImageView iv;
	private TextView tv;
	private ProgressBar pb;
	private ImageView smallIv;
	private View lInflater;

	public SyncButton(Context context) {
		super(context);
		initialUI(context);

	}

	public SyncButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialUI(context);

	}

	// Sizes the icon to a fifth of the screen width; the int argument is not used.
	public SyncButton(Context context, int dimen) {
		super(context);
		initialUI(context);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		// The icon becomes a square of width / 5 + 10 pixels, centred; a 1080-pixel display gives
		// 226 by 226.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width / 5 + 10, width / 5 + 10);
		param.gravity = Gravity.CENTER;
		iv.setLayoutParams(param);
	}

	public SyncButton(Context context, int img, String text) {
		super(context);
		initialUI(context);
		setImageResource(img);
		setTextViewText(text);
	}

	private void initialUI(Context context) {
		// With attachToRoot true, inflate returns this view itself, so lInflater refers to the
		// SyncButton rather than the inflated layout's root.
		lInflater = LayoutInflater.from(context).inflate(R.layout.layout_sync_button, this, true);
		iv = (ImageView) this.findViewById(R.id.sync_button_iv);
		tv = (TextView) this.findViewById(R.id.sync_button_text);
		pb = ((ProgressBar) this.findViewById(R.id.sync_button_progress));
		smallIv = (ImageView) this.findViewById(R.id.sync_button_iv_small);
		setClickable(true);
	}
	
	public void setAlertIcon(int resid){
		smallIv.setImageResource(resid);
		smallIv.setVisibility(View.VISIBLE);
	}
	
	public void setAlertIconGone(){
		smallIv.setVisibility(View.GONE);
	}
	
	public void setImageResource(int img) {
		iv.setImageResource(img);
	}

	public void setProgressBarGone() {
		// INVISIBLE rather than GONE keeps the bar's space, so the layout does not shift when
		// progress is shown again.
		pb.setVisibility(View.INVISIBLE);
	}

	/**
	 * Setting a value also shows the bar, so no separate show call is needed after
	 * setProgressBarGone.
	 */
	public void setProgressBarValue(int value) {
		pb.setProgress(value);
		pb.setVisibility(View.VISIBLE);
	}

	public void setTextViewText(CharSequence text) {
		tv.setText(text);
	}
}
