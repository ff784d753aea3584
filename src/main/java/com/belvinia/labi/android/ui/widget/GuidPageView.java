/*
 * Shows one guide page: a central image with a title and body text, flanked by left and right
 * navigation arrows. Callers fill it field by field or in one setPageView call, and they control
 * arrow visibility and clicks.
 */
package com.belvinia.labi.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinia.labi.android.R;

public class GuidPageView extends LinearLayout{
	private ImageView midV;
	private ImageView leftV;
	private ImageView rightV;
	private TextView tv1;
	private TextView tv2;
	public GuidPageView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = inflater.inflate(R.layout.guid_page_view, this, true);
		midV = (ImageView) rootView.findViewById(R.id.image);
		leftV = (ImageView) findViewById(R.id.nav_left);
		rightV = (ImageView) findViewById(R.id.nav_right);
		tv1 = (TextView) findViewById(R.id.title_label);
		tv2 = (TextView) findViewById(R.id.content_label);
	}
	public GuidPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = inflater.inflate(R.layout.guid_page_view, this, true);
		midV = (ImageView) rootView.findViewById(R.id.image);
		leftV = (ImageView) findViewById(R.id.nav_left);
		rightV = (ImageView) findViewById(R.id.nav_right);
		tv1 = (TextView) findViewById(R.id.title_label);
		tv2 = (TextView) findViewById(R.id.content_label);
	}
	/**
	 * Sets the background of the central image view, which sits under whatever image setMidImg or
	 * setPageView puts in it.
	 */
	public void setBackgroundImg(int ResID){
		midV.setBackgroundResource(ResID);
	}
	public void setMidImg(int ResID){
		midV.setImageDrawable(getResources().getDrawable(ResID));
	}
	/**
	 * Both arrows share one listener, so it has to tell them apart by the clicked view, for
	 * example by the id nav_left or nav_right.
	 */
	public void setClickListener(OnClickListener l){
		leftV.setOnClickListener(l);
		rightV.setOnClickListener(l);
	}
	/**
	 * Takes a View visibility constant such as View.INVISIBLE or View.GONE, not a boolean.
	 */
	public void setLeftInvisible(int V){
		leftV.setVisibility(V);
	}
	public void setRightInvisible(int V){
		rightV.setVisibility(V);
	}
	public void setTitle(String str){
		tv1.setText(str);
	}
	public void setLabel(String str){
		tv2.setText(str);
	}
	/**
	 * Sets the image, title and body together. The image goes in as image content, like setMidImg,
	 * not as background.
	 */
	public void setPageView(int ResID, String title, String label){
		midV.setImageResource(ResID);
		tv1.setText(title);
		tv2.setText(label);
	}
}
