/*
 * Lists six backup slots labelled from string resources and opens TimeMachineActivity for the slot
 * that is clicked. onCreate shows a loading dialog and starts a TimeMachineInfoLoadTask with this
 * activity; onClick maps the k-th button to index k of backupInfos and passes that entry's counts,
 * id and title as extras. The delete area sends a fixed message to LaBiService and closes the
 * screen. onResume shows a restore hint only while a vCard backup file exists in app storage, and
 * a static field exposes the most recently created instance.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.sync.backup.BackupEntry;
import com.belvinia.labi.android.ui.widget.MyProgressDialog;
import com.belvinia.labi.android.ui.widget.SettingItemButton;
import com.belvinia.labi.android.utility.analytics.Analytics;

import java.io.File;
import java.util.ArrayList;

public class TimeMachineInfoActivity extends LabiActivity implements View.OnClickListener{
	public LinearLayout backLayout;
	
	static String contactBackupAction = "sync.ContactBackup.get";
	SettingItemButton firstButton;
	SettingItemButton secondButton;
	SettingItemButton thirdButton;
	SettingItemButton fourthButton;
	SettingItemButton fifthButton;
	SettingItemButton sixthButton;
	
	private LinearLayout restoreHintLayout;
	private LinearLayout deleteLayout;
	
	/**
	 * Read by position in onClick, where entries are cast to BackupEntry; a list shorter than the
	 * clicked slot makes the click do nothing.
	 */
	ArrayList backupInfos = new ArrayList();
	
	/**
	 * Set in onCreate to the most recently created instance; it is null before any onCreate.
	 */
	private static TimeMachineInfoActivity instance;
	
	public static TimeMachineInfoActivity getInstance(){
		return instance;
	}
	
	private void initTitleBar(){
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.top_view);
        TextView titleText = (TextView) findViewById(R.id.top_view_text_center);
        titleText.setText(getString(R.string.time_machine));
        backLayout = (LinearLayout) findViewById(R.id.top_view_left);
        backLayout.setOnClickListener(new TimeMachineInfoCancelListener(this));
	}
	
	private void initItems(){
		firstButton = (SettingItemButton) findViewById(R.id.bak_0);
		firstButton.setLeftText(PushOpener.getString(R.string.recent_bak));
		firstButton.setOnClickListener(this);
		
		secondButton = (SettingItemButton) findViewById(R.id.bak_1);
		secondButton.setLeftText(PushOpener.getString(R.string.last_month));
		secondButton.setOnClickListener(this);
		
		thirdButton = (SettingItemButton) findViewById(R.id.bak_2);
		thirdButton.setLeftText(PushOpener.getString(R.string.bak_month));
		thirdButton.setOnClickListener(this);
		
		fourthButton = (SettingItemButton) findViewById(R.id.bak_3);
		fourthButton.setLeftText(PushOpener.getString(R.string.bak_2_month));
		fourthButton.setOnClickListener(this);
		
		fifthButton = (SettingItemButton) findViewById(R.id.bak_4);
		fifthButton.setLeftText(PushOpener.getString(R.string.bak_3_month));
		fifthButton.setOnClickListener(this);
		
		sixthButton = (SettingItemButton) findViewById(R.id.bak_5);
		sixthButton.setLeftText(PushOpener.getString(R.string.bak_4_month));
		sixthButton.setOnClickListener(this);
		
		restoreHintLayout = (LinearLayout) findViewById(R.id.restore_hint_layout);
		deleteLayout = (LinearLayout) findViewById(R.id.restore_delete);
		deleteLayout.setOnClickListener(this);
	}
	
	private MyProgressDialog progressDialog;
	
	private void showProgressDialog(){
    	try{
    		progressDialog = new TimeMachineInfoProgressDialog(this, this);
    		progressDialog.setMessage(getString(R.string.loading));
    		progressDialog.show();
    	}
    	catch(Exception e){
    		e.printStackTrace();
    	}
    	
	}   
	
	final void dismissProgressDialog(){
		if(progressDialog!=null){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	@Override
	public void onClick(View view) {
		BackupEntry entry = new BackupEntry();
		String title="";
		// Delete takes a separate path: it sends the message and finishes without opening any
		// backup.
		if (view.equals(this.deleteLayout)){
			Message msg = Message.obtain();
			msg.what = 1032;
			msg.arg1 = 9;
			
	        LaBiService.sendMessage(msg);
	        this.finish();
		}
		else{
			// A missing index or an element that is not a BackupEntry throws inside the try, and
			// the catch returns, so such a click opens nothing.
			try{
				if(view.equals(firstButton)){
					entry = (BackupEntry)backupInfos.get(0);
					title = PushOpener.getString(R.string.recent_bak);
				}
				else if(view.equals(secondButton)){
					entry = (BackupEntry)backupInfos.get(1);
					title = PushOpener.getString(R.string.last_month);
				}
				else if(view.equals(thirdButton)){
					entry = (BackupEntry)backupInfos.get(2);
					title = PushOpener.getString(R.string.bak_month);
				}
				else if(view.equals(fourthButton)){
					entry = (BackupEntry)backupInfos.get(3);
					title = PushOpener.getString(R.string.bak_2_month);
				}
				else if(view.equals(fifthButton)){
					entry = (BackupEntry)backupInfos.get(4);
					title = PushOpener.getString(R.string.bak_3_month);
				}
				else if(view.equals(sixthButton)){
					entry = (BackupEntry)backupInfos.get(5);
					title = PushOpener.getString(R.string.bak_4_month);
				}
				
				
			}
			catch(Exception e){
				return;
			}
			
			Intent intent = new Intent(TimeMachineInfoActivity.this, TimeMachineActivity.class);
			
			// A null element at the clicked index also opens nothing; otherwise the extras match
			// the keys TimeMachineActivity reads in its onCreate.
			if(entry!=null){
				int count = entry.getCntCount();
				int groupCount = entry.getCntGrpCount();
				String backupId = entry.getBakId();
	
				intent.putExtra("title", title);
				intent.putExtra("count", count);
				intent.putExtra("groupCount", groupCount);
				intent.putExtra("bakid", backupId);
				
				startActivity(intent);
			}
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// instance is assigned first, before the views and the load task exist.
		instance = this;
		Analytics.trackActivity(this);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.time_machine_info);
		initTitleBar();
		initItems();
		
		// The dialog is shown before the task starts, so it is up for the whole load; the task is
		// given an empty argument array.
		showProgressDialog();
		TimeMachineInfoLoadTask task = new TimeMachineInfoLoadTask(this);
		task.execute(new String[0]);
	}
	
	@Override
	protected void onPause(){
    	super.onPause();
    	Analytics.onPause(this);
	}
    
    @Override
    protected void onResume(){
    	super.onResume();
    	
    	Analytics.onResume(this);
    	
    	// The hint is checked again on every resume, so it appears or disappears as the vCard
    	// file, named by the value LaBiContactSyncActivity.initHandler() returns, is created or
    	// removed while the screen is away.
    	String vcardPath = getFilesDir().getPath()+"/labi/backup/vcard/";
    	File vcardFile = new File(vcardPath, LaBiContactSyncActivity.initHandler());
    	if(vcardFile.exists())
    		restoreHintLayout.setVisibility(View.VISIBLE);
    	else
    		restoreHintLayout.setVisibility(View.GONE);
    	
	}
    
    @Override
    protected void onStart() {
    	super.onStart();
    	
    	Analytics.onStartActivity(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        
        Analytics.onStopActivity(this);
               
    }
}
