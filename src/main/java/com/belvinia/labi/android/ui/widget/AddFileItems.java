/*
 * Inflates the add-file bar layout into this LinearLayout and exposes its four option rows and
 * four image buttons as public fields. The owning screen can then attach listeners to them or
 * change them after construction. Both constructors do the same work, with the attribute-set one
 * used when the view comes from XML.
 */
package com.belvinia.labi.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.belvinia.labi.android.R;

public class AddFileItems extends LinearLayout {
	public ImageButton addfileitems_doc_ib;
	public ImageButton addfileitems_file_ib;
	public LinearLayout addfileitems_file; 
	public LinearLayout addfileitems_pic; 
	public LinearLayout addfileitems_photo; 
	public LinearLayout addfileitems_doc;
	public ImageButton addfileitems_pic_ib; 
	public ImageButton addfileitems_photo_ib; 
	public LinearLayout mBarView = null;
	private LayoutInflater mInflater;
	/**
	 * Inflating with a null root drops the layout's own root parameters, so these fill-parent
	 * parameters size the inflated bar to this view.
	 */
	private LayoutParams lp = new LayoutParams(
			LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

	public AddFileItems(Context context) {
		super(context);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The inflated bar is the only child, and every lookup below searches inside it, so an id
		// missing from addfileitems leaves that field null.
		mBarView = (LinearLayout) mInflater.inflate(
				R.layout.addfileitems, null);
		this.addView(mBarView, lp);

		addfileitems_pic = (LinearLayout) mBarView.findViewById(R.id.addfileitems_pic);
		addfileitems_file = (LinearLayout) mBarView.findViewById(R.id.addfileitems_file);
		addfileitems_doc = (LinearLayout) mBarView.findViewById(R.id.addfileitems_doc);
		addfileitems_photo = (LinearLayout) mBarView.findViewById(R.id.addfileitems_photo);
		addfileitems_photo_ib = (ImageButton) mBarView.findViewById(R.id.addfileitems_photo_ib);
		addfileitems_doc_ib = (ImageButton) mBarView.findViewById(R.id.addfileitems_doc_ib);
		addfileitems_file_ib = (ImageButton) mBarView.findViewById(R.id.addfileitems_file_ib);
		addfileitems_pic_ib = (ImageButton) mBarView.findViewById(R.id.addfileitems_pic_ib);
	}

	/**
	 * Same steps as the one-argument constructor; a change to the lookups must be made in both.
	 */
	public AddFileItems(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mBarView = (LinearLayout) mInflater.inflate(
				R.layout.addfileitems, null);
		this.addView(mBarView, lp);

		addfileitems_pic = (LinearLayout) mBarView.findViewById(R.id.addfileitems_pic);
		addfileitems_file = (LinearLayout) mBarView.findViewById(R.id.addfileitems_file);
		addfileitems_doc = (LinearLayout) mBarView.findViewById(R.id.addfileitems_doc);
		addfileitems_photo = (LinearLayout) mBarView.findViewById(R.id.addfileitems_photo);
		addfileitems_photo_ib = (ImageButton) mBarView.findViewById(R.id.addfileitems_photo_ib);
		addfileitems_doc_ib = (ImageButton) mBarView.findViewById(R.id.addfileitems_doc_ib);
		addfileitems_file_ib = (ImageButton) mBarView.findViewById(R.id.addfileitems_file_ib);
		addfileitems_pic_ib = (ImageButton) mBarView.findViewById(R.id.addfileitems_pic_ib);
	}
	
}
