/*
 * A full-size photo frame that inflates photo_shared_viewitem and keeps references to two stacked
 * GestureImageViews, a loading overlay and a name label. Callers fill the bottom image through the
 * setUnderImage overloads or getBottomImage and reach the top image through getTopImage. They wrap
 * loading work in loading() and loadover() to show and hide the overlay.
 */
package com.belvinia.labi.android.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvinia.labi.android.R;
import com.polites.android.GestureImageView;

public class PhotoViewItem extends FrameLayout {
	private LayoutInflater mInflater;
	private FrameLayout mBarView;
	private GestureImageView underImage;
	private GestureImageView topImage;
	private FrameLayout photoview_all;
	private RelativeLayout photo_loading;
	/**
	 * Fill-parent params are passed to addView because inflating with a null root leaves the
	 * inflated frame without the layout params from its XML.
	 */
	private FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.FILL_PARENT,
			FrameLayout.LayoutParams.FILL_PARENT);
	private TextView photoname;

	public PhotoViewItem(Context context) {
		super(context);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mBarView = (FrameLayout) mInflater
				.inflate(R.layout.photo_shared_viewitem, null);
		this.addView(mBarView, lp);

		photoview_all = (FrameLayout) mBarView.findViewById(R.id.photoview_all);
		underImage = (GestureImageView) mBarView
				.findViewById(R.id.photo_under_iamge);
		topImage = (GestureImageView) mBarView
				.findViewById(R.id.photo_top_iamge);
		photo_loading = (RelativeLayout) mBarView
				.findViewById(R.id.photo_loading);
		photoname = (TextView) mBarView.findViewById(R.id.photoname);
	}

	public PhotoViewItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mBarView = (FrameLayout) mInflater
				.inflate(R.layout.photo_shared_viewitem, null);
		this.addView(mBarView, lp);

		photoview_all = (FrameLayout) mBarView.findViewById(R.id.photoview_all);
		underImage = (GestureImageView) mBarView
				.findViewById(R.id.photo_under_iamge);
		topImage = (GestureImageView) mBarView
				.findViewById(R.id.photo_top_iamge);
		photo_loading = (RelativeLayout) mBarView
				.findViewById(R.id.photo_loading);
		photoname = (TextView) mBarView.findViewById(R.id.photoname);
	}

	public ImageView getBottomImage() {
		return underImage;
	}

	public ImageView getTopImage() {
		return topImage;
	}

	public void loading() {
		photo_loading.setVisibility(View.VISIBLE);
	}

	/**
	 * GONE removes the overlay from layout as well as from view.
	 */
	public void loadover() {
		photo_loading.setVisibility(View.GONE);
	}

	/**
	 * Doesn't call super, so this frame itself gets no listener. Instead the inner container, both
	 * images and the overlay each receive it, and a tap on any of them reports that child as the
	 * clicked view.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		photoview_all.setOnClickListener(l);
		underImage.setOnClickListener(l);
		topImage.setOnClickListener(l);
		photo_loading.setOnClickListener(l);
	}

	public void setShowName(String name) {
		photoname.setText(name);
	}

	/**
	 * The three overloads change only the bottom image; the top image can be changed only through
	 * getTopImage.
	 */
	public void setUnderImage(int resId) {
		underImage.setImageResource(resId);
	}

	public void setUnderImage(Bitmap bm) {
		underImage.setImageBitmap(bm);
	}

	public void setUnderImage(Drawable drawable) {
		underImage.setImageDrawable(drawable);
	}
}
