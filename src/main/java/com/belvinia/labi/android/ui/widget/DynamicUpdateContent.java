/*
 * Pairs a tag label with a container of change views. Callers add views into that container and
 * can later ask whether any were added. The container is vertical or horizontal depending on which
 * constructor, and so which layout file, is used, and setContentOrientation can switch it
 * afterwards.
 */
package com.belvinia.labi.android.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinia.labi.android.R;

public class DynamicUpdateContent extends LinearLayout{
	private TextView tag;
	private LinearLayout changeDetail;
	
	private boolean hasView = false;
	
	public DynamicUpdateContent(Context context) {
		super(context);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dynamic_update_content, this, true);
		
		// tag label view
		tag = (TextView) view.findViewById(R.id.dynamic_update_tag);
		changeDetail = (LinearLayout) view.findViewById(R.id.change_detail);
		
		changeDetail.setOrientation(LinearLayout.VERTICAL);
	}
	
	/**
	 * Any call through this constructor uses the horizontal layout file and orientation.
	 */
	public DynamicUpdateContent(Context context, boolean isHorizontal) {
		super(context);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dynamic_update_content_horizontal, this, true);
		
		// tag label view
		tag = (TextView) view.findViewById(R.id.dynamic_update_tag);
		changeDetail = (LinearLayout) view.findViewById(R.id.change_detail);
		
		changeDetail.setOrientation(LinearLayout.HORIZONTAL);
	}
	
	/**
	 * Sets hasView on the first add, and nothing clears it.
	 */
	public void addContent(View view){
		changeDetail.addView(view);
		hasView = true;
	}
	
	public boolean hasChildView(){
		return hasView;
	}
	
	public void setContentOrientation(int oritentation){
		changeDetail.setOrientation(oritentation);
	}
	
	/**
	 * Overloads View.setTag(Object) for String arguments, so a String call sets the label text and
	 * leaves the view's tag object unchanged.
	 */
	public void setTag(String tagStr) {
	    tag.setText(tagStr);
	}
}
