/*
 * A tab-style title made of a text and an underline. onFouces shows the line and sets the blue
 * color; onLoseFouces hides the line and sets the lose_focus color.
 */
package com.belvinia.labi.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinia.labi.android.R;

/**
 * table title相关的自定义组件
 */
public class TableTitleItem extends LinearLayout {

	View view;
	public TextView table_title;
	public LinearLayout table_title_line;
	/**
	 * These are color resource ids, resolved through getResources().getColor each time focus
	 * changes.
	 */
	public final static int focues_color = R.color.blue;
	public final static int lose_focues_color = R.color.lose_focus;

	/**
	 *  初始化方法
	 * @param context
	 */ 
	public TableTitleItem(Context context) {
		super(context);
		// With attachToRoot true, inflate returns this item itself, so view is this row.
		view = LayoutInflater.from(context).inflate(R.layout.layout_comp_table_title_item, this, true);	
		table_title = (TextView) view.findViewById(R.id.table_title);	
		table_title_line = (LinearLayout) view.findViewById(R.id.table_title_line);	
	}

	public TableTitleItem(Context context, AttributeSet attrs) {	
		super(context, attrs);
		view = LayoutInflater.from(context).inflate(R.layout.layout_comp_table_title_item, this, true);	
		table_title = (TextView) view.findViewById(R.id.table_title);	
		table_title_line = (LinearLayout) view.findViewById(R.id.table_title_line);	
	}
	
	public void onFouces(){
		setLineVis(true);
		table_title.setTextColor( getResources().getColor(focues_color) );
	}
	
	public void onLoseFouces(){
		setLineVis(false);
		table_title.setTextColor( getResources().getColor(lose_focues_color) );
	}

	public void setLineVis(boolean show_line) {
		if (show_line) {
			table_title_line.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the line's space, so the title does not shift when focus moves.
			table_title_line.setVisibility(View.INVISIBLE);
		}
	}

	public void setOnClicklistenr(OnClickListener listener) {
		// The listener is registered on this row, wrapped together with a reference to this item.
		view.setOnClickListener( new TableTitleItemClickListener(this, listener));
	}

	public void setTitle(String title) {
		table_title.setText(title);
	}
}
