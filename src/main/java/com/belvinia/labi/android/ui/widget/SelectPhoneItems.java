/*
 * Wraps the email_export_item row, a label and a checkbox, as the child of this LinearLayout. Any
 * view later added with the one-argument addView goes into that row instead of this layout. Both
 * constructors inflate the row, attach it filling both directions, and find the label and
 * checkbox.
 */
package com.belvinia.labi.android.ui.widget;

import android.app.Service;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinia.labi.android.R;

public class SelectPhoneItems extends LinearLayout {

	private LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
			LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	private LayoutInflater mInflater;
	private LinearLayout mBarView;
	private TextView textView; 
	private CheckBox checkBox;
	private LinearLayout selectPhonePanal;
	public SelectPhoneItems(Context context) {
		super(context);
		mInflater=(LayoutInflater)context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		mBarView=(LinearLayout)mInflater.inflate(R.layout.email_export_item, null);
		addView(mBarView, lp);
		selectPhonePanal = mBarView;
		textView = (TextView)mBarView.findViewById(R.id.labi_phonebook_export_lb);
		checkBox=(CheckBox)mBarView.findViewById(R.id.labi_phonebook_export_cb);
	}
	public SelectPhoneItems(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInflater=(LayoutInflater)context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		mBarView=(LinearLayout)mInflater.inflate(R.layout.email_export_item, null);
		addView(mBarView, lp);
		textView = (TextView)mBarView.findViewById(R.id.labi_phonebook_export_lb);
		checkBox=(CheckBox)mBarView.findViewById(R.id.labi_phonebook_export_cb);
		selectPhonePanal = mBarView;
	}
	/**
	 * selectPhonePanal must already be set; the constructors attach the row with the two-argument
	 * addView, which this override does not cover.
	 */
	@Override
	public void addView(View v){
		selectPhonePanal.addView(v);
	}
	

}
