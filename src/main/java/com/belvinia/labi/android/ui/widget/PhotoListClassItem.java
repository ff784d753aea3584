/*
 * A clickable row that inflates photo_shared_list_class into itself. Callers set its caption
 * through setName and fill its NoScrollGridView of photos through getPhotolist.
 */
package com.belvinia.labi.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinia.labi.android.R;

public class PhotoListClassItem extends LinearLayout {
	private final String TAG = "PhotoListClassItem";

	private TextView name;
	private NoScrollGridView photolist;

	public PhotoListClassItem(Context context) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		// With attachToRoot true, the layout's views become children of this item and the call
		// returns the item itself, so findViewById searches them.
		View convertView = inflater.inflate(R.layout.photo_shared_list_class,
				this, true);
		name = (TextView) convertView.findViewById(R.id.pic_path);
		photolist = (NoScrollGridView) convertView.findViewById(R.id.photolist);
		this.setClickable(true);
	}

	public PhotoListClassItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View convertView = inflater.inflate(R.layout.photo_shared_list_class,
				this, true);
		name = (TextView) convertView.findViewById(R.id.pic_path);
		photolist = (NoScrollGridView) convertView.findViewById(R.id.photolist);
		this.setClickable(true);
	}

	public NoScrollGridView getPhotolist() {
		return photolist;
	}

	public void setName(String str) {
		name.setText(str);
	}

	/**
	 * Only replaces the field: the grid already in the layout stays where it is, while
	 * getPhotolist now returns the new one.
	 */
	public void setPhotolist(NoScrollGridView photolist) {
		this.photolist = photolist;
	}
}
