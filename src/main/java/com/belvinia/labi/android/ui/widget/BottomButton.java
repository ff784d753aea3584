/*
 * Wraps the bottombutton layout in a LinearLayout, so a screen can build a bottom bar item with an
 * icon and a caption and change either one through the two setters. Both constructors inflate the
 * layout with fill-parent params and look up the image and text views once.
 */
package com.belvinia.labi.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinia.labi.android.R;

public class BottomButton extends LinearLayout{
	private LayoutInflater mInflater;
	public LinearLayout mBarView;
	private LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
	
	public ImageView imageView;
	public TextView textView;
	
	public BottomButton(Context context) {
		super(context);
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so lp rather than the layout's own root params decides its
		// size.
		mBarView = (LinearLayout)mInflater.inflate(R.layout.bottombutton,null);
		addView(mBarView,lp);
		
		imageView = (ImageView) mBarView.findViewById(R.id.bob_toptrim);
		textView = (TextView) mBarView.findViewById(R.id.bob_toptext);
		
	}
	public BottomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mBarView = (LinearLayout)mInflater.inflate(R.layout.bottombutton,null);
		addView(mBarView,lp);
		imageView = (ImageView) mBarView.findViewById(R.id.bob_toptrim);
		textView = (TextView) mBarView.findViewById(R.id.bob_toptext);
	}
	
	/**
	 * Takes a drawable resource id and passes it straight to the image view.
	 */
	public void setImageResource(int id){
		imageView.setImageResource(id);
	}
	
	public void setTextViewText(String value){
		textView.setText(value);
	}

}
