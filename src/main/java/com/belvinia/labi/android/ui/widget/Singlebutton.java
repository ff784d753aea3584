/*
 * Base row widget with a left and a right container and top and bottom dividers, inflated from
 * widget_singlebutton into itself. Every constructor does the same setup: it gives the main view a
 * fixed pixel width from the display, finds the containers and hides the bottom line. Content
 * setters clear one side and add a single image, text or caller-supplied view. tv is only assigned
 * by setRightText or a subclass, so the text styling setters depend on one of those having run.
 */
package com.belvinia.labi.android.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.ui.LaBiApp;
import com.belvinia.labi.android.ui.SlidingActivity;
import com.belvinia.labi.android.utility.DeviceInfo;

public class Singlebutton extends LinearLayout {
	protected Context context;
	protected TextView tv;
	protected View topline;
	protected View buttomline;
	protected LinearLayout right;
	protected LinearLayout left;
	protected LinearLayout mainview;
	int padding2 = 60;
	/**
	 * Pixels taken off the display width when SlidingActivity.isMeizuDevice() is false; for
	 * example, a 1080-pixel display gives a main view 960 pixels wide.
	 */
	int lenWidth = 120;

	public Singlebutton(Context context) {
		super(context);
		this.context = context;
		// Read once in pixels; the main view keeps this fixed width instead of matching its
		// parent.
		int width = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getWidth();
		LayoutInflater.from(context).inflate(R.layout.widget_singlebutton, this, true);
		mainview = (LinearLayout) findViewById(R.id.singlebuttlon_mainview);
		// One branch uses the full display width and the other subtracts lenWidth; both let the
		// height wrap the content.
		if (SlidingActivity.isMeizuDevice()) {
			LayoutParams params = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
			mainview.setLayoutParams(params);
		} else {
			LayoutParams params = new LayoutParams(width - lenWidth, LayoutParams.WRAP_CONTENT);
			mainview.setLayoutParams(params);
		}

		left = (LinearLayout) findViewById(R.id.singlebuttlon_left);
		right = (LinearLayout) findViewById(R.id.singlebuttlon_right);
		topline = findViewById(R.id.singlebutton_top_line);
		buttomline = findViewById(R.id.singlebutton_buttom_line);
		// The bottom divider starts hidden; callers and subclasses turn it on with
		// setBottomLineVisible(true).
		buttomline.setVisibility(View.GONE);
	}

	public Singlebutton(Context context, int bg_resource) {
		super(context);
		this.context = context;
		int width = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getWidth();
		LayoutInflater.from(context).inflate(R.layout.widget_singlebutton, this, true);
		mainview = (LinearLayout) findViewById(R.id.singlebuttlon_mainview);
		if (SlidingActivity.isMeizuDevice()) {
			LayoutParams params = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
			mainview.setLayoutParams(params);
		} else {
			LayoutParams params = new LayoutParams(width - lenWidth, LayoutParams.WRAP_CONTENT);
			mainview.setLayoutParams(params);
		}

		left = (LinearLayout) findViewById(R.id.singlebuttlon_left);
		right = (LinearLayout) findViewById(R.id.singlebuttlon_right);
		topline = findViewById(R.id.singlebutton_top_line);
		buttomline = findViewById(R.id.singlebutton_buttom_line);
		buttomline.setVisibility(View.GONE);
	}
	
	/**
	 * Used when the row is declared in XML; attrs reach only the LinearLayout superclass, and
	 * setup is otherwise the same as the other constructors.
	 */
	public Singlebutton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		int width = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getWidth();
		LayoutInflater.from(context).inflate(R.layout.widget_singlebutton,
				this, true);
		mainview = (LinearLayout) findViewById(R.id.singlebuttlon_mainview);
		if (SlidingActivity.isMeizuDevice()) {
			LayoutParams params = new LayoutParams(width,
					LayoutParams.WRAP_CONTENT);
			mainview.setLayoutParams(params);
		} else {
			LayoutParams params = new LayoutParams(width - lenWidth, LayoutParams.WRAP_CONTENT);
			mainview.setLayoutParams(params);
		}

		left = (LinearLayout) findViewById(R.id.singlebuttlon_left);
		right = (LinearLayout) findViewById(R.id.singlebuttlon_right);
		topline = findViewById(R.id.singlebutton_top_line);
		buttomline = findViewById(R.id.singlebutton_buttom_line);
		buttomline.setVisibility(View.GONE);
	}

	public Singlebutton(Context context,boolean b) {
		super(context);
		this.context = context;
		int width = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getWidth();
		LayoutInflater.from(context).inflate(R.layout.widget_singlebutton, this, true);
		mainview = (LinearLayout) findViewById(R.id.singlebuttlon_mainview);
		if (SlidingActivity.isMeizuDevice()) {
			LayoutParams params = new LayoutParams(width,
					LayoutParams.WRAP_CONTENT);
			mainview.setLayoutParams(params);
		} else {
			LayoutParams params = new LayoutParams(width - lenWidth, LayoutParams.WRAP_CONTENT);
			mainview.setLayoutParams(params);
		}

		left = (LinearLayout) findViewById(R.id.singlebuttlon_left);
		right = (LinearLayout) findViewById(R.id.singlebuttlon_right);
		topline = findViewById(R.id.singlebutton_top_line);
		buttomline = findViewById(R.id.singlebutton_buttom_line);
		buttomline.setVisibility(View.GONE);
	}
	

	/**
	 * Only GONE (8) counts as hidden; an INVISIBLE divider still reports true.
	 */
	public boolean bottomLineVisible() {
		if (8 == buttomline.getVisibility())
			return false;
		return true;
	}

	/**
	 * The argument goes to setBackgroundResource, so it must be a drawable or colour resource id,
	 * not a packed colour value.
	 */
	public void setBottomLineBackground(int color) {
		buttomline.setBackgroundResource(color);
	}

	public void setBottomLineVisible(boolean b) {
		if (b)
			buttomline.setVisibility(VISIBLE);
		else
			buttomline.setVisibility(GONE);
	}

	/**
	 * Makes the whole row clickable and gives it a selector background for pressed feedback.
	 */
	public void setClickStyle() {
		setClickable(true);
		setBackgroundResource(R.drawable.whitebg_right_bg_selector);
	}

	/**
	 * Each side holds one child at a time: old content is removed before the new ImageView goes
	 * in.
	 */
	public void setLeftBitmap(Bitmap bitmap) {
		left.removeAllViews();
		ImageView im = new ImageView(context);
		im.setImageBitmap(bitmap);
		left.addView(im);
	}

	public void setLeftImage(int resourceid) {
		left.removeAllViews();
		ImageView im = new ImageView(context);
		// FIT_CENTER scales the image to fit the container while keeping its aspect ratio.
		im.setScaleType(ImageView.ScaleType.FIT_CENTER);
		im.setImageResource(resourceid);
		left.addView(im);
	}

	/**
	 * view must not already have a parent, or addView throws IllegalStateException.
	 */
	public void setLeftView(View view) {
		left.removeAllViews();
		left.addView(view);
	}

	/**
	 * Arguments are dip values converted to pixels through DeviceInfo.dipToPx with the application
	 * instance; the parameters shadow the left and right fields, so this.left is needed to reach
	 * the container.
	 */
	public void setLeftViewPadding(int left, int top, int right, int bottom) {
		int left2 = DeviceInfo.dipToPx(LaBiApp.getInstance(), left);
		int top2 = DeviceInfo.dipToPx(LaBiApp.getInstance(), top);
		int right2 = DeviceInfo.dipToPx(LaBiApp.getInstance(), right);
		int bottom2 = DeviceInfo.dipToPx(LaBiApp.getInstance(), bottom);

		this.left.setPadding(left2, top2, right2, bottom2);
	}

	/**
	 * Padding goes to the inner main view, never to this LinearLayout; the null check covers calls
	 * made before the constructor has found mainview.
	 */
	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		if (mainview != null) {
			mainview.setPadding(left, top, right, bottom);
		}
	}

	public void setRightBitmap(Bitmap bitmap) {
		right.removeAllViews();
		ImageView im = new ImageView(context);
		im.setImageBitmap(bitmap);
		right.addView(im);
	}

	public void setRightImage(int resourceid) {
		right.removeAllViews();
		ImageView im = new ImageView(context);
		im.setImageResource(resourceid);
		right.addView(im);
	}

	/**
	 * 设置右边文字
	 * @param text
	 */
	public void setRightText(String text) {
		// A fresh TextView is made on each call and becomes tv, so setTextColorSize and
		// setTextSize afterwards style this right-hand text; 16 is in sp.
		right.removeAllViews();
		tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(getResources().getColor(R.color.top_bar_text));
		tv.setTextSize(16);
		right.addView(tv);
	}

	public void setRightView(View view) {
		right.removeAllViews();
		right.addView(view);
	}

	/**
	 * Same dip-to-pixel conversion as setLeftViewPadding, applied to the right container.
	 */
	public void setRightViewPadding(int left, int top, int right, int bottom) {
		int left2 = DeviceInfo.dipToPx(LaBiApp.getInstance(), left);
		int top2 = DeviceInfo.dipToPx(LaBiApp.getInstance(), top);
		int right2 = DeviceInfo.dipToPx(LaBiApp.getInstance(), right);
		int bottom2 = DeviceInfo.dipToPx(LaBiApp.getInstance(), bottom);

		this.right.setPadding(left2, top2, right2, bottom2);
	}

	/**
	 * Throws NullPointerException unless tv was set first by setRightText or a subclass.
	 */
	public void setTextColorSize(int color, int textSize) {
		tv.setTextColor(color);
		tv.setTextSize(textSize);
	}

	public void setTextSize(int size) {
		tv.setTextSize(size);
	}

	/**
	 * Uses GONE, so a hidden top line frees its space and topLineVisible returns false.
	 */
	public void setTopLineVisible(boolean b) {
		if (b)
			topline.setVisibility(VISIBLE);
		else
			topline.setVisibility(GONE);
	}

	public boolean topLineVisible() {
		if (8 == topline.getVisibility())
			return false;
		return true;
	}

}
