/*
 * Lays out a horizontal row with a left image, a title, a label, a head area, a right image
 * button, a detail section and a bottom line. Both constructors inflate the same layout and add it
 * as the single child. Setters then change texts, colours, sizes and visibility, and either
 * setImage overload refills the head area.
 */
package com.belvinia.labi.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinia.labi.android.R;

public class HorizontalDualbutton extends LinearLayout{
	private LayoutInflater mInflater;
	private LinearLayout mBarView;
	
	private ImageView ib;
	private ImageView iv;
	private TextView title;
	private TextView label;
	private LinearLayout detail;
	
	private LinearLayout headViewLayout;
	
	private View buttomline;
	
	public HorizontalDualbutton(Context context) {
		super(context);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null root and then added, so the XML root's layout_ attributes are not
		// turned into layout params; addView gives it default LinearLayout params instead.
		mBarView = (LinearLayout) mInflater.inflate(R.layout.horizontal_dualbutton, 
				null);
		this.addView(mBarView);
		iv = (ImageView) mBarView.findViewById(R.id.left_view);
		// title text view
		title = (TextView) mBarView.findViewById(R.id.dual_button_title);
		label = (TextView) mBarView.findViewById(R.id.label);
		ib = (ImageView) mBarView.findViewById(R.id.right_imagebutton);
		buttomline = mBarView.findViewById(R.id.buttomline);
		
		headViewLayout = (LinearLayout) mBarView.findViewById(R.id.head_view_layout);
		
		detail = (LinearLayout) mBarView.findViewById(R.id.detail);
		
	}
	
	public HorizontalDualbutton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mBarView = (LinearLayout) mInflater.inflate(R.layout.horizontal_dualbutton, 
				null);
		this.addView(mBarView);
		iv = (ImageView) mBarView.findViewById(R.id.left_view);
		// title text view
		title = (TextView) mBarView.findViewById(R.id.dual_button_title);
		label = (TextView) mBarView.findViewById(R.id.label);
		ib = (ImageView) mBarView.findViewById(R.id.right_imagebutton);
		buttomline = mBarView.findViewById(R.id.buttomline);
		
		headViewLayout = (LinearLayout) mBarView.findViewById(R.id.head_view_layout);
		
		detail = (LinearLayout) mBarView.findViewById(R.id.detail);
	}

	/**
	 * Counts INVISIBLE as visible, since only GONE returns false.
	 */
	public boolean buttomLineIsVisible(){
		return View.GONE != buttomline.getVisibility();
	}
	
	public ImageView getIb() {
		return ib;
	}

	public String getLabel() {
		return label.getText().toString();
	}

	
	public String getTitle() {
		return title.getText().toString();
	}

	/**
	 * Same rule as buttomLineIsVisible: only GONE counts as hidden.
	 */
	public boolean imageButtonVisible(){
		return View.GONE != ib.getVisibility();
	}
	
	public void setButtomLineVisible(boolean visible){
		if(visible){
			buttomline.setVisibility(View.VISIBLE);
		}else {
			buttomline.setVisibility(View.GONE);
		}
	}
	
	/**
	 * There is no matching hide call, so the detail section's starting visibility comes from the
	 * layout.
	 */
	public void setDetailVisible(){
		detail.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Swaps the field only, and the layout still holds the original button. Later getIb,
	 * setImageButtonico and setImageButtonVisible calls act on the supplied view.
	 */
	public void setIb(ImageView ib) {
		this.ib = ib;
	}
	
	/**
	 * Each call removes whatever the head area held, so afterwards it shows exactly one image.
	 */
	public void setImage(int drawableId){
		headViewLayout.removeAllViews();
		
		ImageView imageView = new ImageView(getContext());
		imageView.setImageResource(drawableId);
		headViewLayout.addView(imageView);
	}
	
	/**
	 * The given view must not already have a parent, because addView rejects a child that has one.
	 */
	public void setImage(PushCoverImage image){
		headViewLayout.removeAllViews();
		
		headViewLayout.addView(image);
	}
	
	public void setImageButtonVisible(boolean visible){
		if(visible){
			ib.setVisibility(View.VISIBLE);
		}else {
			ib.setVisibility(View.GONE);
		}
	}
	public void setImageButtonico(int res) {
	    this.ib.setImageResource(res);
	}

	public void setLabel(String label) {
		this.label.setText(label);
	}

	public void setLabelColor(int color){
		this.label.setTextColor(color);
	}
	
	/**
	 * The int goes to TextView.setTextSize(float), which reads it as scaled pixels (sp).
	 */
	public void setLabelSize(int size){
		this.label.setTextSize(size);
	}
	
	@Override
	public void setOnClickListener(OnClickListener l) {
		super.setOnClickListener(l);
	}

	public void setTitle(String title) {
		this.title.setText(title);
	}

	public void setTitleColor(int color){
		this.title.setTextColor(color);
	}
	
	public void setTitleSize(int size){
		this.title.setTextSize(size);
	}
	
}
