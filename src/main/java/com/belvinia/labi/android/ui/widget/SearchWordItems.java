/*
 * Inflates the search_see_list layout as the single child of this LinearLayout and keeps
 * references to its text field and clear button. Both constructors use the same steps.
 */
package com.belvinia.labi.android.ui.widget;

import android.app.Service;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.belvinia.labi.android.R;

public class SearchWordItems extends LinearLayout {
	private EditText editText;
	private ImageButton imageButton;
	private LinearLayout mBarView;
	private LayoutInflater mInflater;
	
	/**
	 * Makes the inflated bar fill this layout in both directions.
	 */
	private LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
			LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	public SearchWordItems(Context context) {
		super(context);
		mInflater=(LayoutInflater)context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		mBarView=(LinearLayout)mInflater.inflate(R.layout.search_see_list, null);
		addView(mBarView, lp);
		// The lookups run on the inflated bar rather than on this view, so both ids must exist in
		// search_see_list.
		editText = (EditText)mBarView.findViewById(R.id.search_orpassword);
		imageButton=(ImageButton)mBarView.findViewById(R.id.clearwords);
	}
	public SearchWordItems(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInflater=(LayoutInflater)context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		mBarView=(LinearLayout)mInflater.inflate(R.layout.search_see_list, null);
		addView(mBarView, lp);
		editText = (EditText)mBarView.findViewById(R.id.search_orpassword);
		imageButton=(ImageButton)mBarView.findViewById(R.id.clearwords);
	}
	public void setClear() {
	}
	public void setSearch(){
	}
}
