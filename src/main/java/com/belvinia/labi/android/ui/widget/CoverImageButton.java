/*
 * Builds a two-layer image button from the cover_imagebutton layout: an under image and a top
 * image. The top layer sits in a LinearLayout whose gravity and padding place it over the under
 * image. Most size setters take dp and convert it to pixels through DeviceInfo.dipToPx before
 * applying it. frame and blank hold the last converted padding of the under image and of the top
 * layer, in pixels, and stay 0 until their setters run. The top layer's children can also be
 * replaced by a plain text label.
 */
package com.belvinia.labi.android.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.ui.LaBiApp;
import com.belvinia.labi.android.utility.DeviceInfo;

public class CoverImageButton extends FrameLayout{
	private LayoutInflater mInflater;
	private FrameLayout mBarView;
	private FrameLayout allLayout;
	private ImageView topImage;
	private LinearLayout topLayout;
	private ImageView underImage;
	private TextView topText;
	/**
	 * Last under-image padding in pixels, set only by setFrame.
	 */
	private int frame = 0;
	/**
	 * Last top-layer padding in pixels, set only by setBlank.
	 */
	private int blank = 0;
	
	public CoverImageButton(Context context) {
		super(context);
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mBarView = (FrameLayout)mInflater.inflate(R.layout.cover_imagebutton,null);
		// No layout params are given, so FrameLayout's defaults apply and the child matches the
		// parent on both axes.
		addView(mBarView);
		
		allLayout = (FrameLayout) mBarView.findViewById(R.id.cover_imagebutton);
		underImage = (ImageView) mBarView.findViewById(R.id.under_imageview);
		topImage = (ImageView) mBarView.findViewById(R.id.top_imageview);
		topLayout = (LinearLayout) mBarView.findViewById(R.id.top_layout);
		
	}
	public CoverImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mBarView = (FrameLayout)mInflater.inflate(R.layout.cover_imagebutton,null);
		addView(mBarView);
		
		allLayout = (FrameLayout) mBarView.findViewById(R.id.cover_imagebutton);
		underImage = (ImageView) mBarView.findViewById(R.id.under_imageview);
		topImage = (ImageView) mBarView.findViewById(R.id.top_imageview);
		topLayout = (LinearLayout) mBarView.findViewById(R.id.top_layout);
	}
	
	//===================== public start ====================
	// 底图设置背景图
	public void setCoverImageBackground(int resid){
		allLayout.setBackgroundResource(resid);
	}
	// 底图设置内边距
	public void setCoverImagePadding(int left, int top, int right, int bottom){
		// Each side is converted from dp on its own, and the results replace all four paddings of
		// the inner frame at once.
		int leftPx = DeviceInfo.dipToPx(LaBiApp.getInstance(), left);
		int topPx =  DeviceInfo.dipToPx(LaBiApp.getInstance(), top);
		int rightPx =  DeviceInfo.dipToPx(LaBiApp.getInstance(), right);
		int bottomPx =  DeviceInfo.dipToPx(LaBiApp.getInstance(), bottom);
		allLayout.setPadding(leftPx, topPx, rightPx, bottomPx);
	}
	// 底图设置外边距
	public void setCoverImageLayoutMargin(int left, int top, int right, int bottom){
		int leftPx = DeviceInfo.dipToPx(LaBiApp.getInstance(), left);
		int topPx =  DeviceInfo.dipToPx(LaBiApp.getInstance(), top);
		int rightPx =  DeviceInfo.dipToPx(LaBiApp.getInstance(), right);
		int bottomPx =  DeviceInfo.dipToPx(LaBiApp.getInstance(), bottom);
		// Applied as padding on this outer frame, which insets the whole inflated content.
		setPadding(leftPx, topPx, rightPx, bottomPx);
	}
	// 设置上边按钮背景图，-1 表示清空
	public void setTopImage(int resid){
		// -1 is the sentinel for clearing the image; any other value is taken as a drawable
		// resource id.
		if(resid == -1){
			topImage.setImageBitmap(null);
		}else{
			topImage.setImageResource(resid);
		}
		
	}
	
	public ImageView getTopImage() {
		return topImage;
	}
	
	// 图片设置..最大高度
	public void setMaxHeight(int maxHeight){
		// The single dp value becomes both width and height, so the inner frame is laid out as a
		// square: setMaxHeight(48) gives dipToPx(48) on each side.
		int factMaxHeight = DeviceInfo.dipToPx(LaBiApp.getInstance(), maxHeight);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(factMaxHeight, factMaxHeight);
		allLayout.setLayoutParams(lp);
	}
	
	// 图片的可见性
	public void setTopImageVisible(int visible){
		topImage.setVisibility(visible);
	}
	
	// 设置图片缩放大小
	public void setTopImageSize(int maxWidth, int maxHeight){
		// These bounds are raw pixels, unlike the dp-based setters in this class.
		topImage.setMaxHeight(maxHeight);
		topImage.setMaxWidth(maxWidth);
	}
	
	//设置上层图片的位置
	public void setTopImageLocate(int gravity){
		// Gravity constants place the children inside topLayout.
		topLayout.setGravity(gravity);
	}
	//设置下层图片
	public void setUnderImage(int resid){
		underImage.setImageResource(resid);
	}
	
	//设置下层图片
	public void setUnderImage(Bitmap bt){
		underImage.setImageBitmap(bt);
	}
	
	//设置下层图片
	public void setUnderImage(Drawable dr){
		underImage.setImageDrawable(dr);
	}
	
	public void setTopTextValue(Context context, String txt){
		// Every child of topLayout is removed first, so repeated calls keep a single text label
		// instead of stacking new ones.
		topLayout.removeAllViews();
		topText = new TextView(context);
		topText.setText(txt);
		// Size 15 in the TextView's default unit, scaled pixels.
		topText.setTextSize(15);
		topText.setBackgroundColor(context.getResources().getColor(R.color.trip_content_color));
		topLayout.addView(topText);
		
	}

	public int getBlank() {
		return blank;
	}

	public int getFrame() {
		return frame;
	}

	//底层图片的边框
	public void setFrame(int dp) {
		// Stores the converted pixel value, not the dp argument, so getFrame returns pixels.
		int frame = DeviceInfo.dipToPx(LaBiApp.getInstance(), dp);
		underImage.setPadding(frame, frame, frame, frame);
		this.frame = frame;
	}
	//顶层图片的空白
	public void setBlank(int dp) {
		// As in setFrame, the pixel value is applied to every side of topLayout and kept for
		// getBlank.
		int blank = DeviceInfo.dipToPx(LaBiApp.getInstance(), dp);
		topLayout.setPadding(blank, blank, blank, blank);
		this.blank = blank;
	}
}
