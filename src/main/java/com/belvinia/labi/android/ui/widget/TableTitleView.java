/*
 * A tab strip. It inflates tabletitle_view into itself and adds one TableTitleItem to the inner
 * linerlayout for each addTab call. The first tab added starts focused and is kept in temp. Each
 * tab's TableTitleTabListener moves the focus styling from temp to the clicked tab and updates
 * temp, so one tab at a time is highlighted. Tabs appear in the order addTab is called.
 */
package com.belvinia.labi.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.belvinia.labi.android.R;

public class TableTitleView extends LinearLayout {
	private LinearLayout horiViewLinerLayout;
	private View view = null;
	/**
	 * Goes from 0 to 1 on the first addTab and never higher; it only marks whether the first tab
	 * has been added.
	 */
	private int index=0;
	/**
	 * One instance shared by every tab: fills both ways with weight 1, so tabs divide the layout's
	 * space evenly.
	 */
	private LinearLayout.LayoutParams lp ;
	public TableTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, 1);
		view = LayoutInflater.from(context).inflate(R.layout.tabletitle_view,
				this, true);
		horiViewLinerLayout = (LinearLayout) view
				.findViewById(R.id.linerlayout);

	}

	public  TableTitleView(Context context) {
		super(context);
		lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, 1);
		view = LayoutInflater.from(context).inflate(R.layout.tabletitle_view,
				this, true);
		horiViewLinerLayout = (LinearLayout) view
				.findViewById(R.id.linerlayout);
	}

	/**
	 * The tab currently styled as focused; TableTitleTabListener reads and replaces it.
	 */
	TableTitleItem temp;
	
	public void addTab(String title, OnClickListener clickListener) {
		TableTitleItem horizontalItem = new TableTitleItem(this.getContext());
		horizontalItem.setTitle(title);
		// Every tab starts unfocused, and only the first one is refocused below.
		horizontalItem.onLoseFouces();
		if(index==0){
			horizontalItem.onFouces();
			index++;
			temp=horizontalItem;
		}
		horizontalItem.setOnClicklistenr(new TableTitleTabListener(this, horizontalItem, clickListener));
		horizontalItem.setGravity(Gravity.CENTER);
		horiViewLinerLayout.addView(horizontalItem, lp);
	}
}
