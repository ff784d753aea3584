/*
 * Base screen for the sync pages: it shows a status item that is driven by push events from
 * LaBiService. onCreate inflates the shared layout, registers a SyncMessageHandler as a service
 * listener and then calls the subclass's loadData; onDestroy unregisters the handler. Each update
 * method reads one syncer's SyncStatus from the SyncScheduler singleton and passes it, with its
 * event name, to the status item's setSyncProgress. slideStatusItemUp moves the animated layout up
 * by the status item's height, and a SyncAnimationListener receives the animation events.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.service.BaseMessageHandler;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.sync.engine.SyncScheduler;
import com.belvinia.labi.android.sync.engine.SyncStatus;
import com.belvinia.labi.android.ui.widget.SyncStatusItem;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.PushEventNames;

import java.util.ArrayList;

public abstract class SyncActivity extends LabiActivity{
	/**
	 * Registered in initHandler and removed in onDestroy; it is null before registration and after
	 * removal.
	 */
	private BaseMessageHandler serviceHandler;
	
    public LinearLayout panelLayout;
	public SyncStatusItem statusItem;
	
    LinearLayout footerLayout;
	public LinearLayout contentLayout;
	public ArrayList items;
		
	/**
	 * Called once from onCreate after contentLayout and items exist but before animatedLayout and
	 * footerLayout are looked up, so those two fields are still null while it runs.
	 */
	public abstract void loadData();
	
    public void openActivity(Class activity){
    	Intent intent = new Intent();  
        intent.setClass(LaBiApp.getInstance(), activity);  
        startActivity(intent);
    }
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom-title feature must be requested before setContentView, because Android
        // rejects window feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.initial_sync);
        statusItem = (SyncStatusItem)findViewById(R.id.sync_status);
        
        // The handler is registered before loadData, so push events raised while the subclass
        // loads data already reach this activity.
        initHandler();
        contentLayout = (LinearLayout)findViewById(R.id.content_layout);
        items = new ArrayList();
        loadData();

        //slide effect sync item
        animatedLayout = (LinearLayout)findViewById(R.id.animated_layout);
        footerLayout = (LinearLayout)findViewById(R.id.footer_layout);
    }
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		
		LogUtils.logInfo("SyncActivity", "onDestroy()");
		
		// The null check plus the reset make a second call harmless and skip removal when
		// registration never happened.
		if(serviceHandler!=null){
			LaBiService.removeListener(serviceHandler);
			serviceHandler = null;
		}
	}

	void updateSyncStatus(String pushEvent){
    	// A contact event whose status account is one of the two restore-count markers returns at
    	// once, leaving the status item's visibility and progress untouched.
    	if(PushEventNames.contactNotify.equals(pushEvent)){
    		SyncStatus syncStatus = SyncScheduler.getInstance().getContactSyncer().getStatus();
    		if(SyncStatus.RESTORE_COUNT_FAIL.equals(syncStatus.getAccount()) ||
    				SyncStatus.RESTORE_COUNT_IN_SVR.equals(syncStatus.getAccount()))
    			return;
    		
    	}
    	
		if(statusItem.getVisibility()==View.GONE)
			statusItem.setVisibility(View.VISIBLE);
		
    	// Each event name selects its own syncer: group events read the contact base syncer,
    	// contact events the contact syncer, and group member events the merge contact syncer; any
    	// other event, including null, only makes the item visible.
    	if(PushEventNames.contactGroupNotify.equals(pushEvent)){
    		SyncStatus syncStatus = SyncScheduler.getInstance().getContactBaseSyncer().getStatus();
    		statusItem.setSyncProgress(syncStatus, PushEventNames.contactGroupNotify);
    	}
    	else if(PushEventNames.contactNotify.equals(pushEvent)){
    		SyncStatus syncStatus = SyncScheduler.getInstance().getContactSyncer().getStatus();
    		statusItem.setSyncProgress(syncStatus, PushEventNames.contactNotify);
    	}
    	else if(PushEventNames.groupMemberNotify.equals(pushEvent)){
    		SyncStatus syncStatus = SyncScheduler.getInstance().getMergeContactSyncer().getStatus();
    		statusItem.setSyncProgress(syncStatus, PushEventNames.groupMemberNotify);
    	}

    }
    
    final void showToast(String text){
		Toast.makeText(LaBiApp.getInstance(), text, Toast.LENGTH_LONG).show();
	}
    
    
    private void initHandler(){
    	// The handler is built with this activity, and this registration is undone only in
    	// onDestroy.
    	serviceHandler = new SyncMessageHandler(this);
    	
    	LaBiService.addListener(serviceHandler);
    	LogUtils.logInfo("SyncActivity", "initialHandler() finish");
    }
    
    /**
     * hideListener and slideListener are separate SyncAnimationListener instances, both bound to
     * this activity; slideListener is the one attached to the slide animation.
     */
    public Animation.AnimationListener hideListener = new SyncAnimationListener(this);
    
    /**
     * This follows the same rule as updateSyncStatus: a calendar status holding a restore-count result
     * changes nothing.
     */
    void showCalendarSync(){
    	SyncStatus syncStatus = SyncScheduler.getInstance().getCalendarSyncer().getStatus();
		// if restore count in svr then do nothing.
		if(SyncStatus.RESTORE_COUNT_FAIL.equals(syncStatus.getAccount()) ||
				SyncStatus.RESTORE_COUNT_IN_SVR.equals(syncStatus.getAccount()))
			return;
		
		if(statusItem.getVisibility()==View.GONE)
			statusItem.setVisibility(View.VISIBLE);
		
		statusItem.setSyncProgress(syncStatus, PushEventNames.calendarNotify);
    }

    
    /**
     * These updaters do not change the item's visibility.
     */
    void showCallLogSync(){
    	SyncStatus syncStatus = SyncScheduler.getInstance().getCallLogSyncer().getStatus();
		statusItem.setSyncProgress(syncStatus, PushEventNames.callLogNotify);
		
    }
    
    void showSmsSync(){
    	SyncStatus syncStatus = SyncScheduler.getInstance().getSmsSyncer().getStatus();
		statusItem.setSyncProgress(syncStatus, PushEventNames.smsNotify);
    }
    
    void showMmsSync(){
    	SyncStatus syncStatus = SyncScheduler.getInstance().getMmsSyncer().getStatus();
		statusItem.setSyncProgress(syncStatus, PushEventNames.mmsNotify);
    }
    
    void showPhotoSync(){
    	SyncStatus syncStatus = SyncScheduler.getInstance().getPhotoSyncer().getStatus();
		statusItem.setSyncProgress(syncStatus, PushEventNames.photoNotify);
		
    }
    
    public Animation.AnimationListener slideListener = new SyncAnimationListener(this);
    
    LinearLayout animatedLayout;
	
	void slideStatusItemUp(){
		float syncitemHeight = statusItem.getHeight();
		float allContentHeight = animatedLayout.getHeight();
		LogUtils.logInfo("SyncActivity", "allContentHeight is:"+allContentHeight);
		
		// The screen height is a floor for the divisor: a layout that is shorter than the screen,
		// or not yet measured (height 0), is replaced by the screen height, which keeps the
		// divisor above zero.
		float screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		if(allContentHeight<screenHeight)
			allContentHeight = screenHeight;
		
		// RELATIVE_TO_PARENT takes a fraction of the parent's size, so the item height becomes a
		// negative fraction; with a 120 px item, 800 px of content and a 1280 px screen, the
		// divisor is 1280 and toYDelta is -120/1280 = -0.09375.
		float toYDelta = -syncitemHeight/allContentHeight;
		
		LogUtils.logInfo("SyncActivity", "syncitemHeight is:"+syncitemHeight);
		LogUtils.logInfo("SyncActivity", "screenHeight is:"+screenHeight);
		LogUtils.logInfo("SyncActivity", "toYDelta is:"+toYDelta);
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,  
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,0.0f,  
                Animation.RELATIVE_TO_PARENT, toYDelta);  
        animation.setDuration(1000);  
        animation.setAnimationListener(slideListener);
        animatedLayout.startAnimation(animation);
		
	}
}
