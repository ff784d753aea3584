/*
 * A list row that inflates photo_shared_picpath_listitembutton into a RelativeLayout and exposes
 * its icon, name, size and action image as public fields for callers to fill. It also carries a
 * clickOnce flag that callers set and read.
 */
package com.belvinia.labi.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvinia.labi.android.R;

/**
 * 图片路径item
 * 
 */
public class PicPathListItemButton extends RelativeLayout {

	private RelativeLayout mBarView;
	private LayoutInflater mInflater;

	public ImageView fileIcon;
	public TextView fileName;
	public TextView fileSize;
	public ImageView fileButton;

	/**
	 * No code here acts on this flag; it only carries a value between callers of setClickOnce and
	 * isClickOnce.
	 */
	private boolean clickOnce = false;

	public PicPathListItemButton(Context context) {
		super(context);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null root and added without params, so the row gets RelativeLayout's
		// default wrap-content size rather than the size of its XML root.
		mBarView = (RelativeLayout) mInflater.inflate(
				R.layout.photo_shared_picpath_listitembutton, null);
		this.addView(mBarView);

		fileIcon = (ImageView) mBarView.findViewById(R.id.file_icon);
		fileName = (TextView) mBarView.findViewById(R.id.file_name);
		fileSize = (TextView) mBarView.findViewById(R.id.file_size);
		fileButton = (ImageView) mBarView
				.findViewById(R.id.file_attachment_play);
	}

	public PicPathListItemButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mBarView = (RelativeLayout) mInflater.inflate(
				R.layout.photo_shared_picpath_listitembutton, null);
		this.addView(mBarView);

		fileIcon = (ImageView) mBarView.findViewById(R.id.file_icon);
		fileName = (TextView) mBarView.findViewById(R.id.file_name);
		fileSize = (TextView) mBarView.findViewById(R.id.file_size);
		fileButton = (ImageView) mBarView
				.findViewById(R.id.file_attachment_play);
	}

	public boolean isClickOnce() {
		return clickOnce;
	}

	public void setClickOnce(boolean clickOnce) {
		this.clickOnce = clickOnce;
	}
}
