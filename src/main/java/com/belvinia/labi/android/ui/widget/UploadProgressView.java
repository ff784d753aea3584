/*
 * A clickable upload row inflated from upload_progress_view, holding a head image, a label, a
 * progress bar and a public cancel button for callers to wire up. Every constructor runs initialUI
 * first, so the child references exist before the image and text setters touch them. The
 * three-argument form also sets the image resource and the text. Setting a progress value shows
 * the bar, and setProgressBarGone hides it.
 */
package com.belvinia.labi.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvinia.labi.android.R;

public class UploadProgressView extends LinearLayout{
	
	private View lInflater;
	private ImageView iv;
	private TextView tv;
	private ProgressBar pb;
	public ImageButton cancel_upload;
	
	/**
	 * id is a drawable resource applied to the head ImageView.
	 */
	public UploadProgressView(Context context, int id, String text){
		super(context);
		initialUI(context);
		setImageResource(id);
		setTextViewText(text);
	}

	public UploadProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialUI(context);
	}

	public UploadProgressView(Context context) {
		super(context);
		initialUI(context);
	}
	
	private void initialUI(Context context){
		lInflater = LayoutInflater.from(context).inflate(R.layout.upload_progress_view, this, true);
		iv = (ImageView)findViewById(R.id.upload_head);
		tv = (TextView)findViewById(R.id.upload_item_text);
		pb = (ProgressBar)findViewById(R.id.upload_progress_bar);
		cancel_upload = (ImageButton)findViewById(R.id.cancel_upload);
		setClickable(true);
		setBackgroundResource(R.drawable.upload_progress_state_bg);
	}
	
	public void setImageResource(int id){
		iv.setImageResource(id);
	}
	
	public void setProgressBarGone(){
		// INVISIBLE, unlike GONE, keeps the bar's space in the layout, so the row does not reflow
		// when the bar hides.
		pb.setVisibility(INVISIBLE);
	}
	
	/**
	 * Setting a value also makes the bar visible again after setProgressBarGone.
	 */
	public void setProgressBarValue(int value){
		pb.setProgress(value);
		pb.setVisibility(VISIBLE);
	}
	
	public void setTextViewText(CharSequence cs){
		tv.setText(cs);
	}
}
