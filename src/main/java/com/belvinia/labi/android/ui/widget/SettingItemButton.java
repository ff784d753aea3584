/*
 * Settings row that inflates layout_setting_button into itself and keeps handles to a left label,
 * a right label, a top divider and a bottom divider. Callers set text on either label, show or
 * hide the dividers, and can make the whole row clickable with a selector background.
 */
package com.belvinia.labi.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinia.labi.android.R;

public class SettingItemButton extends LinearLayout {

	protected TextView tv;
	protected View topline;
	protected View buttomline;
	protected Context context;
	protected TextView message_left;
	protected TextView message_right;

	public SettingItemButton(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.layout_setting_button, this, true);
		message_left = (TextView) findViewById(R.id.tv_setting_item_text);
		// tv and message_left are the same TextView, so setTextColorSize and setTextSize style the
		// left label and never the right one.
		tv = message_left;
		message_right = (TextView) findViewById(R.id.tv_setting_item_text_right);
		topline = findViewById(R.id.view_setting_item_top);
		buttomline = findViewById(R.id.view_setting_item_line);
	}

	public SettingItemButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.layout_setting_button, this, true);
		message_left = (TextView) findViewById(R.id.tv_setting_item_text);
		tv = message_left;
		message_right = (TextView) findViewById(R.id.tv_setting_item_text_right);
		topline = findViewById(R.id.view_setting_item_top);
		buttomline = findViewById(R.id.view_setting_item_line);
	}
	
	public boolean bottomLineVisible() {
		// 8 is View.GONE, so only a GONE line counts as hidden here; an INVISIBLE line still
		// reports true.
		if (8 == buttomline.getVisibility())
			return false;
		return true;
	}

	/**
	 * Hiding uses GONE rather than INVISIBLE, so the line gives up its layout space and
	 * bottomLineVisible then returns false.
	 */
	public void setBottomLineVisible(boolean b) {
		if (b)
			buttomline.setVisibility(VISIBLE);
		else
			buttomline.setVisibility(GONE);
	}

	/**
	 * The row is made clickable as well, because the selector background only gets a pressed state
	 * from a view that takes touches.
	 */
	public void setClickStyle() {
		this.setClickable(true);
		this.setBackgroundResource(R.drawable.setting_item_bg_selector);
	}

	public void setLeftText(String text){
		message_left.setText(text);
	}
	
	public void setRightText(String text){
		message_right.setText(text);
	}
	
	/**
	 * setTextSize with a plain number is read as scaled pixels (sp), so textSize follows the
	 * user's font scale.
	 */
	public void setTextColorSize(int color, int textSize) {
		tv.setTextColor(color);
		tv.setTextSize(textSize);
	}
	
	public void setTextSize(int size) {
		tv.setTextSize(size);
	}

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
