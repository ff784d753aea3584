/*
 * Compound view that inflates the select_phone_view layout, adds it as its only child filling this
 * LinearLayout, and keeps a handle to a panel inside it. Both constructors do the same steps, so
 * the panel is ready when construction ends, and addPhoneItem just appends each caller-supplied
 * row to that panel.
 */
package com.belvinia.labi.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.belvinia.labi.android.R;

public class SelectPhoneViews extends LinearLayout {

	private LayoutInflater mInflater;
	private LinearLayout mBarView;
	private LayoutParams lp;
	private LinearLayout selectPhonePanal;

	public SelectPhoneViews(Context context) {
		super(context);
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mInflater = (LayoutInflater) context.getSystemService("layout_inflater");

		// Inflated with a null root so the layout is not attached yet; the MATCH_PARENT params in
		// lp are applied when addView attaches it on the next line.
		mBarView = (LinearLayout) mInflater.inflate(R.layout.select_phone_view, null);
		addView(mBarView, lp);
		selectPhonePanal = (LinearLayout) mBarView.findViewById(R.id.select_phone_panal);
	}

	public SelectPhoneViews(Context context, AttributeSet attrs) {
		super(context, attrs);
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mInflater = (LayoutInflater) context.getSystemService("layout_inflater");

		mBarView = (LinearLayout) mInflater.inflate(R.layout.select_phone_view, null);
		addView(mBarView, lp);
		selectPhonePanal = (LinearLayout) mBarView.findViewById(R.id.select_phone_panal);
	}

	public void addPhoneItem(View view)
	{
		selectPhonePanal.addView(view);
	}
}
