/*
 * Shows the user's advanced groups as a list, or a tappable empty screen when there are none.
 * onCreate registers a message handler with LaBiService and asks TeamManager to load members,
 * unless LaBiService.secureStatus is set, in which case the activity closes. onResume chooses
 * between the list and the empty view from TeamManager's team list each time the screen returns.
 * Content is swapped inside contentLayout, and onDestroy releases the handler and the decoded
 * background bitmap.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.service.BaseMessageHandler;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.team.TeamManager;
import com.belvinia.labi.android.ui.widget.LaBiProgressDialog;

import java.io.IOException;
import java.io.InputStream;

public class AdvanceGroupListActivity extends LabiActivity {
	
	public LinearLayout backButton;
	public ListView listView;
	public AdvanceGroupListAdapter adapter;
	LinearLayout contentLayout;
	
	/**
	 * Background for the empty view. It is decoded once in getEmptyView and recycled in onDestroy,
	 * and the drawable wraps this same bitmap.
	 */
	public Bitmap emptyBitmap;
	public BitmapDrawable emptyDrawable;
	
	/**
	 * Must run after setContentView, because setFeatureInt fills the custom title requested in
	 * onCreate. The send button is hidden and the refresh button is shown with its own click
	 * handler.
	 */
	private void setupViews(){
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);
		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(getString(R.string.advance_group_list));		
		backButton = (LinearLayout) findViewById(R.id.backbutton);
		backButton.setOnClickListener(new AdvanceGroupListBackClickListener(this));
		ImageView sendButton = (ImageView) findViewById(R.id.send_button);
		sendButton.setVisibility(View.GONE);
		ImageView refreshButton = (ImageView) findViewById(R.id.refresh_button);
		refreshButton.setVisibility(View.VISIBLE);
		refreshButton.setImageResource(R.drawable.refresh_icon);
		refreshButton.setOnClickListener(new AdvanceGroupListRefreshClickListener(this));
	}
	
	private LaBiProgressDialog progressDialog;
	/**
	 * id is a string resource for the dialog message. A failure while building or showing the
	 * dialog is only printed, and progressDialog may still hold the dialog that failed.
	 */
	void showProgressDialog(int id){
		try {
			progressDialog = new AdvanceGroupListProgressDialog(this, this);
			progressDialog.setTitle(getString(R.string.dialog_wait_message));
			progressDialog.setMessage(getString(id));
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	public BaseMessageHandler serviceListener;
	private void registerServiceListener() {
		serviceListener = new AdvanceGroupListMessageHandler(this);
		LaBiService.addListener(serviceListener);
	}
	
	/**
	 * Shared by the empty view and the list, so either one fills contentLayout.
	 */
	public LinearLayout.LayoutParams fillParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT);
	
	/**
	 * Creates the ListView and adapter only on the first call and reuses them after that. Each
	 * call adds listView again, so the caller must clear contentLayout first, because a view that
	 * already has a parent cannot be added again.
	 */
	final void showGroupList(){
		if(null == adapter){
			listView = new ListView(this);
			// Removes the dividers and sets a zero (transparent) cache color hint, so the
			// background is not painted over while scrolling.
			listView.setDivider(null); 
			listView.setCacheColorHint(0);
			adapter = new AdvanceGroupListAdapter(this); 
			listView.setAdapter(adapter);
		}
		contentLayout.addView(listView, fillParams);
	}
	
	public int count = 0;
	
	final void dismissProgressDialog() {
		if (progressDialog != null) {			
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Clearing the field makes repeated calls do nothing.
			progressDialog = null;
		}
	}
	
	RelativeLayout emptyLayout;
	View emptyView;
	/**
	 * Builds the empty view once and returns the same layout on later calls; tapping its text area
	 * runs the reload listener.
	 */
	final RelativeLayout getEmptyView(){
		if(null == emptyLayout){
			emptyView = getLayoutInflater().inflate(R.layout.empty_view, null, false);
			emptyLayout = (RelativeLayout) emptyView.findViewById(R.id.empty_view);
			InputStream src = getResources().openRawResource(R.drawable.image_background);
			BitmapFactory.Options opt = new BitmapFactory.Options();  
			opt.inJustDecodeBounds = false;
			// Decodes at half width and height, so a 480x800 image becomes 240x400, a quarter of
			// the pixels.
			opt.inSampleSize = 2;
			emptyBitmap = BitmapFactory.decodeStream(src, null, opt);  
			try {
				// The stream is closed whether or not decoding produced a bitmap; a failure to
				// close is only printed.
				src.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			emptyDrawable = new BitmapDrawable(emptyBitmap);
			emptyLayout.setBackgroundDrawable(emptyDrawable);
			RelativeLayout emptyTextLayout = (RelativeLayout) emptyView.findViewById(R.id.empty_textlayout);
			emptyTextLayout.setOnClickListener(new AdvanceGroupListReloadClickListener(this));
		}
		return emptyLayout;		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A custom title must be requested before setContentView, and setupViews fills it
		// afterwards, so this order is required.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);		
		setContentView(R.layout.advance_group_screen);
		
		contentLayout = (LinearLayout) findViewById(R.id.content_layout);
		setupViews();		
		
		registerServiceListener();

		// With secureStatus set, the activity closes right after creation; otherwise TeamManager
		// starts loading members.
		if (LaBiService.secureStatus) {
			finish();
		} else {

			TeamManager.getInstance().loadMembers();
		}		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the handler so LaBiService no longer calls into this destroyed activity.
		if (serviceListener != null) {
			LaBiService.removeListener(serviceListener);
			serviceListener = null;
		}
		// Recycling frees the pixel memory; the isRecycled check avoids recycling an already
		// recycled bitmap.
		if(emptyBitmap != null && !emptyBitmap.isRecycled()){
			emptyBitmap.recycle();
			emptyBitmap = null;
			System.gc();
			emptyDrawable = null;
		}
	}
	
	@Override
	protected void onResume() {
		// Checked again on every resume: a null or empty team list shows the empty view, otherwise
		// the list. Both branches clear contentLayout first so that showGroupList can add listView
		// again.
		if(TeamManager.getInstance().getTeams() == null || TeamManager.getInstance().getTeams().size() == 0){
			contentLayout.removeAllViews();
			contentLayout.addView(getEmptyView(), fillParams);
			if (listView != null) {
				adapter.notifyDataSetChanged();
			}
		}else{
			contentLayout.removeAllViews();
			showGroupList();
			// After showGroupList the list and adapter exist, so the adapter is told to refresh.
			if (listView != null) {
				adapter.notifyDataSetChanged();
			}else{
				showGroupList();
				adapter.notifyDataSetChanged();
			}
		}

		super.onResume();
	}
	
	Intent intent = new Intent();
}
