/*
 * A two-part vertical control inflated from vertical_dual_button, with top and bottom containers
 * and three divider lines. The text setters clear a container and add a fresh TextView, using the
 * text_white color at size 20 on top and gray at size 18 below. The view setters add a caller's
 * view instead. Either kind of setter replaces whatever the container held. The line setters
 * switch between VISIBLE and GONE, and the matching queries return true only for VISIBLE.
 */
package com.belvinia.labi.android.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinia.labi.android.R;

public class VerticalDualButton extends LinearLayout {
	private TextView toptext;
	private TextView buttomtext;
	private LinearLayout top;
	private LinearLayout buttom;
	private View topline;
	private View buttomline;
	private View midline;
	/**
	 * Kept so the text setters can build new TextViews after construction.
	 */
	private Context context;
	/**
	 * The only constructor is the one used for XML inflation with attributes.
	 */
	public VerticalDualButton(Context context, AttributeSet attrs) {
			super(context, attrs);
			this.context=context;
			LayoutInflater.from(context).inflate(R.layout.vertical_dual_button, this, true);
			top = (LinearLayout)findViewById(R.id.top);
			buttom = (LinearLayout)findViewById(R.id.buttom);
			topline = findViewById(R.id.topline);
			buttomline = findViewById(R.id.buttomline);
			midline = findViewById(R.id.midline);
	}
	public boolean buttomLineVisible(){
		return buttomline.getVisibility()==View.VISIBLE;
	}
	public boolean midLineVisible(){
		return midline.getVisibility()==View.VISIBLE;
	}
	public void setButtomLineVisible(boolean visible){
		if(visible){
			buttomline.setVisibility(View.VISIBLE);
		}else{
			// GONE also frees the line's space, so the neighbouring parts close up.
			buttomline.setVisibility(View.GONE);
		}
	}
	/**
	 * Each call drops the previous TextView or custom view. setTextSize(18) uses the TextView's
	 * default unit, sp.
	 */
	public void setButtomText(String title){
		buttom.removeAllViews();
		buttomtext=new TextView(context);
		buttomtext.setText(title);
		buttomtext.setTextColor(Color.GRAY);
		buttomtext.setTextSize(18);
		buttom.addView(buttomtext);
	}
	/**
	 * Replaces any earlier text or view. The caller's view must not already have a parent, or
	 * addView throws IllegalStateException.
	 */
	public void setButtomView(View v){
		buttom.removeAllViews();
		buttom.addView(v);
	}
	public void setMidLineVisible(boolean visible){
		if(visible){
			midline.setVisibility(View.VISIBLE);
		}else{
			midline.setVisibility(View.GONE);
		}
	}
	public void setTopLineVisible(boolean visible){
		if(visible){
			topline.setVisibility(View.VISIBLE);
		}else{
			topline.setVisibility(View.GONE);
		}
	}
	/**
	 * Works like setButtomText but uses the text_white color resource and 20 sp.
	 */
	public void setTopText(String title){
		top.removeAllViews();
		toptext=new TextView(context);
		toptext.setText(title);
		toptext.setTextColor(this.getResources().getColor(R.color.text_white));
		toptext.setTextSize(20);
		top.addView(toptext);
	}
	public void setTopView(View v){
		top.removeAllViews();
		top.addView(v);
	}
	public boolean topLineVisible(){
		return topline.getVisibility()==View.VISIBLE;
	}
}
