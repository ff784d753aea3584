/*
 * Shows a chosen contact backup beside the current contact counts and offers it for restore. The
 * intent extras supply the backup's title, counts and id; onCreate then shows a progress dialog
 * and asks the contact syncer to push its changes to the server. updateCounts reads the contact
 * syncer's status and, once that status holds a restore-count result, fills the four count fields
 * and enables or disables the item that leads to restore. A TimeMachineMessageHandler is
 * registered with LaBiService while the activity is started, and requestRestore sends the chosen
 * backup id to the service.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.push.service.BaseMessageHandler;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.sync.engine.SyncScheduler;
import com.belvinia.labi.android.sync.engine.SyncStatus;
import com.belvinia.labi.android.ui.widget.MyProgressDialog;
import com.belvinia.labi.android.utility.analytics.Analytics;

public class TimeMachineActivity extends LabiActivity{
	public LinearLayout backLayout;
	
    private TextView titleText;
    private TextView countText;
    private TextView groupCountText;
    private TextView newCountText;
    private TextView newGroupCountText;
    
    /**
     * The backup's contact and group counts from the intent, 0 when absent; updateCounts compares
     * the new counts against them.
     */
    private int count;
    private int groupCount;
    String backupId;
    private boolean loading = false;
    private BaseMessageHandler syncHandler;
    
    private LinearLayout itemLayout;
    private MyProgressDialog progressDialog;
    
    private String title;
	
	private void initTitleBar(){
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.top_view);
        TextView titleText = (TextView) findViewById(R.id.top_view_text_center);
        titleText.setText(title);
        backLayout = (LinearLayout) findViewById(R.id.top_view_left);
        backLayout.setOnClickListener(new TimeMachineCancelListener(this));
	}
	
	private void showToast(String text){
		Toast.makeText(LaBiApp.getInstance(), text, Toast.LENGTH_LONG).show();
	}
	
	private void startSync(){
		// The dialog is shown before the push so it covers the whole wait; updateCounts dismisses
		// it when a count result arrives.
		showProgressDialog();
		SyncScheduler.getInstance().getContactSyncer().pushChangesToServer();
	}
	
	final void updateCounts(){
		SyncStatus syncStatus = SyncScheduler.getInstance().getContactSyncer().getStatus();
		String account = syncStatus.getAccount();
		// Any account value other than the two restore-count markers leaves the screen, the dialog
		// and the item unchanged.
		if(SyncStatus.RESTORE_COUNT_IN_SVR.equals(account)){
			dismissProgressDialog();
			itemLayout.setClickable(true);
			int backupCount = this.count;
			int backupGroupCount = this.groupCount;
			// The new contact count comes from the status's synced count, and the new group count
			// from its error count.
			int newCount = syncStatus.getSyncedCount();
			int newGroupCount = syncStatus.getErrorCount();
			
			newCountText.setText(newCount+"");
			newGroupCountText.setText(newGroupCount+"");
			countText.setText(backupCount+"");
			groupCountText.setText(backupGroupCount+"");
			
			// Only the backup-side fields turn red, and only when the new count exceeds the
			// backup's; a backup of 120 contacts against 150 now colours the 120 red.
			if(newCount>backupCount)
				countText.setTextColor(Color.RED);
			else
				countText.setTextColor(Color.WHITE);
			
			newCountText.setTextColor(Color.WHITE);
			
			if(newGroupCount>backupGroupCount)
				groupCountText.setTextColor(Color.RED);
			else
				groupCountText.setTextColor(Color.WHITE);
			
			newGroupCountText.setTextColor(Color.WHITE);
			
			// A backup with no contacts disables the item again, even though it was made clickable
			// above.
			if(backupCount<=0)
			{
				showToast(getString(R.string.no_backup));
				itemLayout.setClickable(false);
			}
			
		}
		else if(SyncStatus.RESTORE_COUNT_FAIL.equals(account))
		{
			// A failed count dismisses the dialog, reports the error and keeps the restore item
			// disabled.
			dismissProgressDialog();
			showToast(getString(R.string.backup_info_error));
			
			itemLayout.setClickable(false);
		}
		
	}
    
    private void initHandler(){
    	syncHandler = new TimeMachineMessageHandler(this);
    	
    	LaBiService.addListener(syncHandler);
    }
    
	private void showProgressDialog(){
    	// Any exception while creating or showing the dialog is only printed, so progressDialog
    	// may be set even though no dialog is showing.
    	try{
    		progressDialog = new TimeMachineProgressDialog(this, this);
    		progressDialog.setMessage(getString(R.string.syncing));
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analytics.trackActivity(this);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// The extras are read before the layout is set, so the title bar and the texts below can
		// use them.
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		count = intent.getIntExtra("count",0);
		groupCount = intent.getIntExtra("groupCount",0);
		backupId = intent.getStringExtra("bakid");
		
		setContentView(R.layout.time_machine);
		
		initTitleBar();

        titleText = (TextView) findViewById(R.id.date);
        titleText.setText(PushOpener.getString(R.string.time_machine_title_prefix)+title);

        TextView tipText = (TextView) findViewById(R.id.tip);
        tipText.setText(PushOpener.getString(R.string.sync_name)+PushOpener.getString(R.string.contact_info));
		
		TextView secondTitleText = (TextView) findViewById(R.id.title_text);
		secondTitleText.setText(title+PushOpener.getString(R.string.contact_info));
		
        initHandler();

        itemLayout = (LinearLayout) findViewById(R.id.item_layout);
        // The item stays unclickable until updateCounts sees a count result.
        itemLayout.setClickable(false);
        itemLayout.setOnClickListener(new TimeMachineOkListener(this));
        
        newCountText = (TextView) findViewById(R.id.new_count);
        newGroupCountText = (TextView) findViewById(R.id.new_group_count);
        countText = (TextView) findViewById(R.id.count);
        groupCountText = (TextView) findViewById(R.id.group_count);
		
        startSync();
	}
	
	@Override
	protected void onPause(){
    	super.onPause();
    	Analytics.onPause(this);
    	// Pause and resume times are recorded on the application instance.
    	LaBiApp.getInstance().setLastPauseTime(System.currentTimeMillis());
	}
    
    @Override
    protected void onResume(){
    	super.onResume();
    	
    	Analytics.onResume(this);
    	
    	LaBiApp.getInstance().setLastActiveTime(System.currentTimeMillis());
    	
	}
    
    @Override
    protected void onStart() {
    	super.onStart();
    	
    	Analytics.onStartActivity(this);
    	
    	// On the first start syncHandler is already set by onCreate, so this branch runs only
    	// after onStop has removed it; a dialog that is still present means updateCounts has not
    	// dismissed it yet, so the status is read again in case it changed while no listener was
    	// registered.
    	if(syncHandler==null){
    		initHandler();
    		if(progressDialog!=null)
    			updateCounts();
    	}
    	
    }

    @Override
    protected void onStop() {
        super.onStop();
        
        Analytics.onStopActivity(this);
        
        // The listener is added again in onStart, so after a stop and restart this activity
        // receives updates again.
        if(syncHandler!=null){
        	LaBiService.removeListener(syncHandler);
			syncHandler = null;
		}
               
    }
	
	public void requestRestore(String backupId){
		Message msg = Message.obtain();
		msg.what = 1031;
		msg.arg1 = 8;
		// backupId must be a decimal integer string; otherwise Integer.parseInt throws
		// NumberFormatException before anything is sent.
		msg.arg2 = Integer.parseInt(backupId);
		
        LaBiService.sendMessage(msg);

	}
	
}
