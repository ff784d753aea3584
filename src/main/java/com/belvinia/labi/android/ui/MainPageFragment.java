/*
 * Builds and runs the home screen: a three-column grid of sync tiles, an avatar button, a notice
 * avatar with an optional badge, a shared banner area and a refresh spinner. onCreateView inflates
 * the layout and stores its views in fields. onActivityCreated then wires listeners, creates the
 * seven fixed tiles and registers a MainMessageHandler with LaBiService, and onResume reloads the
 * avatar and refills the grid through refreshButtons; this order matters because each step uses
 * fields set by the one before. The update methods read one syncer's SyncStatus and map its state
 * string onto a tile's progress bar and alert icon. Images returned to onActivityResult are saved
 * as JPEG, rounded by makeRoundAvatar and handed to ImageSaveTask.
 */
package com.belvinia.labi.android.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.account.RegisterManager;
import com.belvinia.labi.android.notice.NotificationCenter;
import com.belvinia.labi.android.push.card.PersonCardManager;
import com.belvinia.labi.android.push.card.PersonInfo;
import com.belvinia.labi.android.push.service.BaseMessageHandler;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.sync.engine.SyncActivator;
import com.belvinia.labi.android.sync.engine.SyncScheduler;
import com.belvinia.labi.android.sync.engine.SyncStatus;
import com.belvinia.labi.android.team.TeamInfo;
import com.belvinia.labi.android.team.TeamManager;
import com.belvinia.labi.android.ui.widget.LaBiAlertDialog;
import com.belvinia.labi.android.ui.widget.SyncButton;
import com.belvinia.labi.android.utility.CipherUtil;
import com.belvinia.labi.android.utility.DeviceInfo;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.PushEventNames;
import com.belvinia.labi.android.utility.analytics.Analytics;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The fragment passes itself to its listener, handler and task classes, which call back into the
 * package-private methods below.
 */
public class MainPageFragment extends Fragment{

	ImageButton avatarButton;
	ImageButton menuButton;
	private GridView itemGrid;

	View rootView;

	FrameLayout alertLayout;
	private ImageView alertImage;
	private ImageView alertBadge;
	/**
	 * Set when either banner makes alertLayout visible; hideBannerIfOnline hides the layout only
	 * while this is true.
	 */
	private boolean alertShown;

	private ImageView syncIdleIcon;
	private ImageView syncSpinner;
	/**
	 * True between syncRefresh starting the spinner and hideRefreshing stopping it, so the spinner
	 * is torn down only once.
	 */
	private boolean refreshing;
	Animation refreshAnimation;
	
	/**
	 * The same list instance goes to HomeGridAdapter in onActivityCreated, so refreshButtons
	 * clears and refills it in place instead of replacing it.
	 */
	private ArrayList buttonList = new ArrayList();
	private HomeGridAdapter gridAdapter;
	
	/**
	 * The seven fixed tiles stay null until onActivityCreated creates them; every update method
	 * and refreshButtons needs them to exist.
	 */
	private SyncButton firstSyncButton; 
	private SyncButton secondSyncButton; 
	private SyncButton thirdSyncButton; 
	private SyncButton fourthSyncButton; 
	private SyncButton fifthSyncButton; 
	private SyncButton sixthSyncButton; 
	private SyncButton seventhSyncButton; 
	
	ImageView avatarImage;
	
	/**
	 * Path of the avatar JPEG in use: onResume points it at personIcon.jpg, the 2016 result branch
	 * at personIconTemp.jpg, and the 3021 branch writes to whatever value it already holds.
	 */
	private String iconPath;
	private File tempIconFile;
	/**
	 * False until the end of onResume and again after onDestroy; showToast does nothing while it
	 * is false.
	 */
	private boolean toastEnabled;
	private BaseMessageHandler serviceListener;
	/**
	 * Three days in milliseconds: 3*24*60*60*1000 = 259,200,000, which still fits in an int.
	 */
	private int longIntervalMs = 3 * 24 * 60 * 60 * 1000;
	/**
	 * Thirty minutes in milliseconds, 1,800,000; refreshIfStale compares the age of the stored
	 * card time against it.
	 */
	private int refreshIntervalMs = 30 * 60 * 1000;
	/**
	 * Set to true when onActivityCreated opens the password dialog at startup.
	 */
	boolean startupChecked = false;
	public boolean needsPasswordCheck = true;
	PersonInfo cardHelper;
	public Activity activity;
	/**
	 * Refers to the same object as activity once either constructor or onCreateView has set it.
	 */
	public Context context;

	/**
	 * This constructor leaves activity and context null until onCreateView takes them from the
	 * host activity.
	 */
	public MainPageFragment() {
	}

	/**
	 * Setting the context here means onCreateView keeps it and does not call getActivity.
	 */
	public MainPageFragment(Activity activity) {
		this.activity = activity;
		context = activity;
	}
	
	  /**
	   * Builds one team tile: it shows the default team drawable at once, and Picasso replaces it
	   * asynchronously when the team's guid is non-empty. The guid is used as an image path on the
	   * CDN host.
	   */
	  private SyncButton createItemButton(TeamInfo group) {
		  	SyncButton button = new SyncButton(context, 3);
		  	button.iv.setImageDrawable(
		  			this.getResources().getDrawable(R.drawable.team_default));
			if(null != group.getGuid()) {
			    String url = group.getGuid();
		  		if(!TextUtils.isEmpty(url)) {
		  			// A leading slash is kept as is, while any other path gets one inserted, so
		  			// "a/b.png" and "/a/b.png" both become the host followed by "/a/b.png".
		  			if(url.startsWith("/")) {
		  				url =  "http://img.cdn.example" + url;
		  	  		} else {
		  	  			url =  "http://img.cdn.example/" +  url;
		  	  		}
			    	Picasso.with(context).load(url).into(button.iv);
		  		}
			}
			button.setTextViewText(group.getName());
			// Each tile gets its own listener that holds the team it was built for.
			button.setOnClickListener(new AdvanceGroupClickListener(this, group));
			return button;
		} 
	  
	  /**
	   * Asks the user to enter the password again. The field is masked both by the transformation
	   * method and by the password input type. OK passes the EditText to NameInputConfirmListener,
	   * which reads the entry from it. Touching outside the dialog does not dismiss it, and key
	   * presses go to BackKeyListener.
	   */
	  void showPasswordDialog(Context context) {
		    Analytics.trackEvent("reinput_password", "open", "");
	        LayoutInflater inflater= (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
	        LinearLayout dialog = (LinearLayout) inflater.inflate(R.layout.input_verify_layout,null);
	        TextView homeText = (TextView) dialog.findViewById(R.id.text_forget_password);
	        TextView userName = (TextView) dialog.findViewById(R.id.user_number);
	        userName.setText(""+LaBiSettings.getUsername());
	        TextView logoutButton = (TextView) dialog.findViewById(R.id.logout_button);
	        logoutButton.setOnClickListener(new LogoutClickListener(this));
	        EditText editText = (EditText) dialog.findViewById(R.id.verify_password);
	        homeText.setText(R.string.confirm_pwd);
	        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
	        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	        new LaBiAlertDialog.Builder(context).setTitle(R.string.please_input_password)
	        .setView(dialog)
	        .setPositiveButton(R.string.DIALOG_TITLE_OK, new NameInputConfirmListener(this, editText, context))
	        .setNegativeButton(R.string.quit, new ExitConfirmListener(this))
	        .setCanceledOnTouchOutside(false)
	        .setOnKeyListener(new BackKeyListener(this))
	        .show();    	  
	  }
    
	void openActivity(Class class1){
	    Intent intent = new Intent();
	    // The application instance supplies the package for the explicit component, but the start
	    // goes through the fragment's context.
	    intent.setClass(LaBiApp.getInstance(), class1);
	    context.startActivity(intent);
	}
	
	/**
	 * Drops the message while toastEnabled is false, which covers the time before the first
	 * onResume and after onDestroy.
	 */
	void showToast(String msg) {
		if(toastEnabled) {
			int duration = Toast.LENGTH_LONG;
			Toast.makeText(context, msg, duration).show();
		}
	}
	
    /**
     * Writes the bitmap as JPEG at quality 100 and returns the result of compress. It returns
     * false for an empty name, a null bitmap or an IOException.
     */
    private boolean saveBitmap(String fileName,Bitmap bitmap){
		try{
			if (!TextUtils.isEmpty(fileName)&& bitmap != null) {
				File file = new File(fileName);
				File dir = new File(file.getAbsolutePath());  
				if(!dir.exists()){
					dir.mkdirs();
				}
				// Any earlier entry at the path is deleted before the new stream opens.
				if(file.exists()){
					file.delete();
				}

				file = new File(fileName);
				FileOutputStream out = new FileOutputStream(file);
				boolean b = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

				out.flush();
				out.close();
				return b;
			}
		}catch(IOException e){
		}
    	return false;		    		

     }
	
	/**
	 * The handler is kept in a field so that onDestroy removes the same instance.
	 */
	private void registerServiceListener() {
		serviceListener = new MainMessageHandler(this);
		LaBiService.addListener(serviceListener);
	}
	
    /**
     * The photo syncer drives fifthSyncButton, and a success restores its sync_new_photo label.
     * Upload progress fills 0 to 50 through c2sProgress, and download progress adds 50 for a range
     * of 50 to 100.
     */
    void updateSyncItemL(String m){
    	SyncStatus syncStatus = SyncScheduler.getInstance()
				.getPhotoSyncer().getStatus();
		String status = syncStatus.getAccount();
    	if( SyncStatus.SYNC_START.equals(status)) {
    		fifthSyncButton.setProgressBarValue(0);
    		fifthSyncButton.setAlertIconGone();
    	} else if (SyncStatus.SYNC_END.equals(status)) {
    		fifthSyncButton.setProgressBarGone();
    		fifthSyncButton.setAlertIconGone();
    	} else if(SyncStatus.SYNC_SUCCESS.equals(status)) {
    		fifthSyncButton.setProgressBarGone();
    		fifthSyncButton.setAlertIconGone();
    		fifthSyncButton.setTextViewText(context.getString(R.string.sync_new_photo));
    	} else if(SyncStatus.SYNC_FAIL.equals(status)) {
    		fifthSyncButton.setProgressBarGone();
    		fifthSyncButton.setAlertIcon(R.drawable.alert);
    	} else if(SyncStatus.SYNC_IN_C2S.equals(status)) {
    		int progress = c2sProgress(syncStatus);
    		fifthSyncButton.setProgressBarValue(progress);
    	} else if(SyncStatus.SYNC_IN_S2C.equals(status)) {
    		// Example: getFailCount 3 and getSuccessCount 6 give 3*50/6 = 25, plus 50, so the bar
    		// shows 75.
    		int progress = syncStatus.getFailCount()*50/syncStatus.getSuccessCount() + 50;
    		fifthSyncButton.setProgressBarValue(progress);
    	}
    }
    
	  /**
	   * Logs on with the stored credentials and returns quietly when either one is empty. Any
	   * exception, including one from a null LaBiService.instance, is printed and swallowed.
	   */
	  final void connectToServer() {
			LogUtils.logInfo("NewMainActivity", "connectToServer() start");
			
			try {
				String username = LaBiSettings.getUsername();
				String password = LaBiSettings.getPassword();

				if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
					return;
				}
				String encrypted = password;
				// The password is scrambled with CipherUtil only when the stored encrypt flag is
				// exactly "1"; otherwise it goes to logon unchanged.
				if("1".equals(LaBiSettings.getEncryptPw())) {
					encrypted = CipherUtil.scrambleString(password);
				}
				LaBiService.instance.logon(username, encrypted);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			      			             
		  }
    
    /**
     * The SMS syncer drives secondSyncButton, with RESTORE_NOTHING counted as success. SYNC_START
     * resets the bar here but leaves any alert icon in place.
     */
    final void updateSyncButtonI(String m) {
    	
    	SyncStatus syncStatus = SyncScheduler.getInstance()
				.getSmsSyncer().getStatus();
		String status = syncStatus.getAccount();
    	if( SyncStatus.SYNC_START.equals(status)) {
    		secondSyncButton.setProgressBarValue(0);
    	} else if (SyncStatus.SYNC_END.equals(status)) {
    		secondSyncButton.setProgressBarGone();
    		secondSyncButton.setAlertIconGone();
    	} else if(SyncStatus.SYNC_SUCCESS.equals(status) || SyncStatus.RESTORE_NOTHING.equals(status)) {
    		secondSyncButton.setProgressBarGone();
    		secondSyncButton.setAlertIconGone();
    	} else if(SyncStatus.SYNC_FAIL.equals(status)) {
    		secondSyncButton.setProgressBarGone();
    		secondSyncButton.setAlertIcon(R.drawable.alert);
    	} else if(SyncStatus.SYNC_IN_C2S.equals(status)) {
    		int progress = c2sProgress(syncStatus);
    		secondSyncButton.setProgressBarValue(progress);
    	} else if(SyncStatus.SYNC_IN_S2C.equals(status)) {
    		// The unbraced if controls the whole try-catch, and the else pairs with it, so a zero
    		// success count shows 50 instead of dividing; the catch also falls back to 50.
    		if(syncStatus.getSuccessCount() > 0)
    		try {
	    		int progress = syncStatus.getFailCount()*50/syncStatus.getSuccessCount() + 50;
	    		secondSyncButton.setProgressBarValue(progress);
    		} catch(Exception e) {
    			secondSyncButton.setProgressBarValue(50);
    		}
    		else {
    			secondSyncButton.setProgressBarValue(50);
    		}
    	}
    }
    
    /**
     * Shown from onActivityCreated when the evaluate record equals 3. The positive button goes to
     * MarketClickListener and the negative button to DismissClickListener.
     */
    private void showConfirmDialog() {
        new LaBiAlertDialog.Builder(this.context)
            .setMessage(R.string.encouragement_message)
            .setPositiveButton(R.string.sure, new MarketClickListener(this))
            .setNegativeButton(R.string.dialog_dismiss, new DismissClickListener(this))
        .show();    	
    }
    
    /**
     * The MMS syncer also drives secondSyncButton, so MMS and SMS updates overwrite each other on
     * the same tile and the last message decides what it shows.
     */
    final void updateSyncStatusI(String m) {
    	SyncStatus syncStatus = SyncScheduler.getInstance()
				.getMmsSyncer().getStatus();
		String status = syncStatus.getAccount();
    	if( SyncStatus.SYNC_START.equals(status)) {
    		secondSyncButton.setProgressBarValue(0);
    		secondSyncButton.setAlertIconGone();
    	} else if (SyncStatus.SYNC_END.equals(status)) {
    		secondSyncButton.setProgressBarGone();
    		secondSyncButton.setAlertIconGone();
    	} else if(SyncStatus.SYNC_SUCCESS.equals(status)) {
    		secondSyncButton.setProgressBarGone();
    		secondSyncButton.setAlertIconGone();
    	} else if(SyncStatus.SYNC_FAIL.equals(status)) {
    		secondSyncButton.setProgressBarGone();
    		secondSyncButton.setAlertIcon(R.drawable.alert);
    	} else if(SyncStatus.SYNC_IN_C2S.equals(status)) {
    		int progress = c2sProgress(syncStatus);
    		secondSyncButton.setProgressBarValue(progress);
    	} else if(SyncStatus.SYNC_IN_S2C.equals(status)) {
    		int progress = syncStatus.getFailCount()*50/syncStatus.getSuccessCount() + 50;
    		secondSyncButton.setProgressBarValue(progress);
    	}
    }

    /**
     * Posts up to six sync events to SyncScheduler, each with arguments 17 and 0. Four events are
     * always posted and two depend on settings. It then swaps the idle icon for the spinning one
     * until hideRefreshing swaps them back.
     */
    final void syncRefresh() {
		LogUtils.logInfo("NewMainActivity", "syncRefresh() start");
		
		SyncScheduler.postEventWithFlags(0x100, 17, 0);
	    SyncScheduler.postEventWithFlags(0x10, 17, 0);
	    // The condition reduces to "wifi-only setting off, or wifi connected", so this event is
	    // skipped only when the setting is on and wifi is down.
	    if((LaBiSettings.isSyncMmsOnWifi() && DeviceInfo.isWifiConnected()) || !LaBiSettings.isSyncMmsOnWifi()) {
	    	SyncScheduler.postEventWithFlags(0x11, 17, 0);
	    }
	    SyncScheduler.postEventWithFlags(0x1000, 17, 0);
	    SyncScheduler.postEventWithFlags(0x100000, 17, 0);
	    // This event needs both a pic status of exactly "2" and a wifi connection.
	    if("2".equals(LaBiSettings.getPicStatus()) && DeviceInfo.isWifiConnected()) {
	    	SyncScheduler.postEventWithFlags(0x10000000, 17, 0);
	    }
	    refreshing = true;
	    syncSpinner.startAnimation(refreshAnimation);
	    syncSpinner.setVisibility(View.VISIBLE);
	    syncIdleIcon.setVisibility(View.INVISIBLE);
	    Analytics.trackEvent("all_sync", "pullrefresh", "manual");
	  }  
    
    /**
     * The call log syncer's state drives thirdSyncButton, the call log tile. RESTORE_NOTHING
     * counts as success.
     */
    final void updateSyncButtonJ(String m) {
    	
    	SyncStatus syncStatus = SyncScheduler.getInstance()
				.getCallLogSyncer().getStatus();
		String status = syncStatus.getAccount();
    	if( SyncStatus.SYNC_START.equals(status)) {
    		thirdSyncButton.setProgressBarValue(0);
    		thirdSyncButton.setAlertIconGone();
    	} else if (SyncStatus.SYNC_END.equals(status)) {
    		thirdSyncButton.setProgressBarGone();
    		thirdSyncButton.setAlertIconGone();
    	} else if(SyncStatus.SYNC_SUCCESS.equals(status) || SyncStatus.RESTORE_NOTHING.equals(status)) {
    		thirdSyncButton.setProgressBarGone();
    		thirdSyncButton.setAlertIconGone();
    	} else if(SyncStatus.SYNC_FAIL.equals(status)) {
    		thirdSyncButton.setProgressBarGone();
    		thirdSyncButton.setAlertIcon(R.drawable.alert);
    	} else if(SyncStatus.SYNC_IN_C2S.equals(status)) {
    		int progress = c2sProgress(syncStatus);
    		thirdSyncButton.setProgressBarValue(progress);
    	} else if(SyncStatus.SYNC_IN_S2C.equals(status)) {
    		// Without a positive-count check, a zero success count throws ArithmeticException, and
    		// the catch turns that into a bar at 50.
    		try {
	    		int progress = syncStatus.getFailCount()*50/syncStatus.getSuccessCount() + 50;
	    		thirdSyncButton.setProgressBarValue(progress);
    		} catch(Exception e) {
    			thirdSyncButton.setProgressBarValue(50);
    		}
    	}
    }
    
    /**
     * Starts with the framed default drawable; onResume replaces it with the saved icon when that
     * file decodes.
     */
    private void setupAvatarButton() {
    	Drawable avatar = context.getResources().getDrawable(R.drawable.avatar_framed);
    	avatarButton.setBackgroundDrawable(avatar);
    	avatarButton.setOnClickListener(new PersonInfoClickListener(this));
    }
    
    /**
     * The calendar syncer's state drives fourthSyncButton, the calendar tile.
     */
    final void updateSyncButtonK(String m) {
    	
    	SyncStatus syncStatus = SyncScheduler.getInstance()
				.getCalendarSyncer().getStatus();
		String status = syncStatus.getAccount();
    	if( SyncStatus.SYNC_START.equals(status)) {
    		fourthSyncButton.setProgressBarValue(0);
    		fourthSyncButton.setAlertIconGone();
    	} else if (SyncStatus.SYNC_END.equals(status)) {
    		fourthSyncButton.setProgressBarGone();
    		fourthSyncButton.setAlertIconGone();
    	} else if(SyncStatus.SYNC_SUCCESS.equals(status)) {
    		fourthSyncButton.setProgressBarGone();
    		fourthSyncButton.setAlertIconGone();
    	} else if(SyncStatus.SYNC_FAIL.equals(status)) {
    		fourthSyncButton.setProgressBarGone();
    		fourthSyncButton.setAlertIcon(R.drawable.alert);
    	} else if(SyncStatus.SYNC_IN_C2S.equals(status)) {
    		int progress = c2sProgress(syncStatus);
    		fourthSyncButton.setProgressBarValue(progress);
    	} else if(SyncStatus.SYNC_IN_S2C.equals(status)) {
    		int progress = syncStatus.getFailCount()*50/syncStatus.getSuccessCount() + 50;
    		fourthSyncButton.setProgressBarValue(progress);
    	}
    }
    
    /**
     * Refills the grid list: it sets alert icons from stored results, adds the seven fixed tiles
     * in order, then adds a freshly built tile for each team whose position is not 0. It only sets
     * alerts and never clears them; the call log alert is set once in onActivityCreated. It needs
     * onActivityCreated to have created the tiles and gridAdapter.
     */
    final void refreshButtons() {
    	buttonList.clear();
		if(!LaBiSettings.isCalendarSyncResult()) {
			fourthSyncButton.setAlertIcon(R.drawable.alert);;
		}
		if(!LaBiSettings.isCntSyncResult()) {
			firstSyncButton.setAlertIcon(R.drawable.alert);
		}
		// For photos the stored value is an error string, and any non-empty text counts as a
		// failure.
		if(!TextUtils.isEmpty(LaBiSettings.getPhotoError())) {
			fifthSyncButton.setAlertIcon(R.drawable.alert);
		}
		if(!LaBiSettings.isMsgSyncResult()) {
			secondSyncButton.setAlertIcon(R.drawable.alert);
		}
		
		buttonList.add(firstSyncButton);
		buttonList.add(secondSyncButton);
		buttonList.add(thirdSyncButton);
		buttonList.add(fourthSyncButton);
		buttonList.add(fifthSyncButton);
		buttonList.add(sixthSyncButton);
		buttonList.add(seventhSyncButton);
		// getTeams is cast to a typed list without a check, so its elements must be TeamInfo or
		// the loop throws ClassCastException.
		for(TeamInfo group : (ArrayList<TeamInfo>) TeamManager.getInstance()
				.getTeams()) {
			if(group.getPosition()!=0)
			buttonList.add(createItemButton(group));
		}
    	// The adapter is told to redraw because its list was changed in place.
    	gridAdapter.notifyDataSetChanged();    	
	}
    	
    /**
     * The push event name picks one of three contact syncers, and all three drive firstSyncButton.
     * A status that a branch does not list leaves the tile unchanged, and any other event name
     * does nothing.
     */
    final void updateSyncByType(String m) {
    	
    	LogUtils.logInfo("NewMainActivity", "m: " + m);
    	if(PushEventNames.contactGroupNotify.equals(m)){
    		SyncStatus syncStatus = SyncScheduler.getInstance()
					.getContactBaseSyncer().getStatus();
			String status = syncStatus.getAccount();
        	if( SyncStatus.SYNC_START.equals(status)) {
        		// In the group phase SYNC_START sets the bar to 0 and then hides it, so this phase
        		// shows no progress bar.
        		firstSyncButton.setProgressBarValue(0);
        		firstSyncButton.setProgressBarGone();
        		
        	} else if(SyncStatus.SYNC_FAIL.equals(status)) {
        		firstSyncButton.setProgressBarGone();
        		firstSyncButton.setAlertIcon(R.drawable.alert);
        	} else if (SyncStatus.SYNC_END.equals(status)) {
				firstSyncButton.setProgressBarGone();
				firstSyncButton.setAlertIconGone();
			}
    	} else if(PushEventNames.contactNotify.equals(m)){
    		SyncStatus syncStatus = SyncScheduler.getInstance()
					.getContactSyncer().getStatus();
			String status = syncStatus.getAccount();
        	if( SyncStatus.SYNC_START.equals(status)) {
        		firstSyncButton.setProgressBarValue(0);
        	} else if(SyncStatus.SYNC_FAIL.equals(status)) {
        		firstSyncButton.setProgressBarGone();
        		firstSyncButton.setAlertIcon(R.drawable.alert);
        	} else if(SyncStatus.SYNC_IN_C2S.equals(status)) {
        		int progress = c2sProgress(syncStatus);
        		firstSyncButton.setProgressBarValue(progress);
        	} else if(SyncStatus.SYNC_IN_S2C.equals(status)) {
        		int progress = syncStatus.getFailCount()*50/syncStatus.getSuccessCount() + 50;
        		firstSyncButton.setProgressBarValue(progress);
        	} else if (SyncStatus.SYNC_END.equals(status)) {
        		firstSyncButton.setProgressBarGone();
        		firstSyncButton.setAlertIconGone();
        	}
    	} else if(PushEventNames.groupMemberNotify.equals(m)){
    		SyncStatus syncStatus = SyncScheduler.getInstance()
					.getMergeContactSyncer().getStatus();
			String status = syncStatus.getAccount();
        	// For merged members, SYNC_SUCCESS and SYNC_END both clear the bar and the alert.
        	if( SyncStatus.SYNC_SUCCESS.equals(status)) {
        		firstSyncButton.setProgressBarGone();
        		firstSyncButton.setAlertIconGone();
        	} else if(SyncStatus.SYNC_FAIL.equals(status)) {
        		firstSyncButton.setProgressBarGone();
        		firstSyncButton.setAlertIcon(R.drawable.alert);
        	} else if (SyncStatus.SYNC_END.equals(status)) {
				firstSyncButton.setProgressBarGone();
				firstSyncButton.setAlertIconGone();
			}
    	}
	}
	  
	  /**
	   * Shows the path banner only when the setting is exactly "1"; the null check keeps equals
	   * from being called on null. A tap goes to PicPathClickListener.
	   */
	  final void showAlertBanner(){
			  
		  if(LaBiSettings.getIsShowSelectPath() != null 
				  && LaBiSettings.getIsShowSelectPath().equals("1")) {
			PicPathClickListener listener = new PicPathClickListener(this);
			alertLayout.setVisibility(View.VISIBLE);
			alertImage.setImageResource(R.drawable.big_path);
			alertImage.setOnClickListener(listener);
			alertBadge.setVisibility(View.GONE);
			alertShown = true;
		  }
	  }
	  
	  /**
	   * Does nothing unless syncRefresh started the spinner, so repeated calls are harmless.
	   */
	  final void hideRefreshing(){
			if(refreshing){
				refreshing = false;
				syncSpinner.clearAnimation();
				syncSpinner.setVisibility(View.INVISIBLE);
				syncIdleIcon.setVisibility(View.VISIBLE);
				
			}
	  }
	  
	  /**
	   * Shares alertLayout and alertImage with the path banner, so it clears any click listener
	   * showAlertBanner left and the offline image does nothing when tapped.
	   */
	  final void showOfflineBanner(){

			if(!DeviceInfo.isNetworkAvailable()){
				
				alertLayout.setVisibility(View.VISIBLE);
				alertImage.setImageResource(R.drawable.big_offline);
				alertImage.setOnClickListener(null);
				alertBadge.setVisibility(View.GONE);
				alertShown = true;
				
			}
	  }
	  
	  /**
	   * Hides the shared banner area once the network is back, whichever banner set alertShown,
	   * and then always calls onBannerUpdated.
	   */
	  final void hideBannerIfOnline(){

		  if(DeviceInfo.isNetworkAvailable() && alertShown){
			  alertShown = false;
			  alertLayout.setVisibility(View.GONE);
		  }	
		  onBannerUpdated();
	  }
	  
	  /**
	   * An empty hook, called by hideBannerIfOnline after every check.
	   */
	  final void onBannerUpdated(){
		  
		  
	  }

	// Crops the bitmap to a centered square, rounds it and puts it on a white circle.
	public Bitmap makeRoundAvatar(Bitmap bitmap) {
		
        int width = bitmap.getWidth();    
        int height = bitmap.getHeight();   
        float roundPx;
        float top, bottom, left, right;
        // A portrait image gives a square taken from the top rows, and a landscape image gives a
        // square centred horizontally. Example: 300x200 gives roundPx 100, clip 50, src
        // (50,0,250,200) and a 200x200 output.
        if (width <= height) {
            // Integer division happens before the widening, so a width of 201 gives 100.0.
            roundPx = width/2;
    
            top = 0;
            bottom = width;
            left = 0;
            right = width;
    
            height = width;

        } else {
            roundPx = height/2;
    
            float clip = (width - height) / 2;
    
            top = 0;
            bottom = height;
            left = clip;
            right = width - clip;
    
            width = height;
        }
        // The cast binds to roundPx before the division, so roundPx 100 gives a stroke of 10 and a
        // framed bitmap of 210x210.
        int strokWidth = (int) roundPx/10;
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);    
        Canvas canvas = new Canvas(output); 
    
        final Paint paint = new Paint();    
        final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);    
        final Rect dst = new Rect(0, 0, width, height);    
        final RectF rectF = new RectF(dst);    
      
        paint.setAntiAlias(true);
    
        canvas.drawARGB(0, 0, 0, 0);    
    
        // A rounded rectangle whose corner radius is half its side is a circle, and SRC_IN then
        // keeps bitmap pixels only inside that circle.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);    
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));    
        canvas.drawBitmap(bitmap, src, dst, paint); 
        
        Bitmap framed = Bitmap.createBitmap(width+strokWidth, height+strokWidth, Bitmap.Config.ARGB_8888);  
        Canvas frameCanvas = new Canvas(framed);
        Paint framePaint = new Paint();
        framePaint.setColor(0xffffffff);
        framePaint.setAntiAlias(true);
        Rect oldSrc = new Rect(0, 0, width, height); 
        // The white circle has radius roundPx + stroke/2 and the same centre as the avatar drawn
        // at (stroke/2, stroke/2), so a white ring stroke/2 wide shows around it. Example: 200x200
        // with stroke 10 gives centre and radius 105, with the avatar at (5,5).
        frameCanvas.drawCircle(strokWidth/2 + roundPx, strokWidth/2+roundPx, strokWidth/2+roundPx, framePaint);
        
        frameCanvas.drawBitmap(output, strokWidth/2+0.0F, strokWidth/2+0.0F, framePaint);
        return framed;
	}
	
	/**
	 * Reloads the profile through AvatarLoadTask when the service reports a new version or the
	 * stored card time is over 30 minutes old. Example: a card saved 40 minutes ago is 2,400,000
	 * ms old, which exceeds 1,800,000.
	 */
	public void refreshIfStale() {
 		long now = System.currentTimeMillis();
 		long cardTime = LaBiSettings.getPersonCard();
 		if((LaBiService.instance != null && LaBiService.instance.isNewVersionFlag()) 
 				|| now - cardTime >  refreshIntervalMs) {
 			new AvatarLoadTask(this).execute();
 		} 
	}
	
	/**
	 * Draws the alert badge at the top-right corner of a copy of the default avatar: x is the
	 * avatar width minus the badge width, and y is 0. Example: a 120-wide avatar and a 30-wide
	 * badge put the badge at x 90.
	 */
	public void setAvatarWithBadge(ImageView avatar) {
		Bitmap oldBitmap = BitmapFactory.decodeResource(
				getResources(), R.drawable.avatar).copy(Bitmap.Config.ARGB_8888, true);
		BitmapDrawable bitmapDrawable =  (BitmapDrawable) getResources().getDrawable(R.drawable.alert);
		Bitmap badgeBitmap = bitmapDrawable.getBitmap();
		Bitmap newBitmap = Bitmap.createBitmap(oldBitmap);
		Canvas tempCanvas = new Canvas(newBitmap);
		Paint paint = new Paint();
		int paddingLeft = oldBitmap.getWidth();
		int paddingHeight = 0;
		int oldPaddingRight = badgeBitmap.getWidth();
		paint.setAlpha(0);
		tempCanvas.drawRect(0, 0, oldBitmap.getWidth(), oldBitmap.getHeight(), paint);
		tempCanvas.drawBitmap(badgeBitmap, (float)(paddingLeft -oldPaddingRight), (float)paddingHeight, new Paint());
		tempCanvas.save(Canvas.ALL_SAVE_FLAG);
		tempCanvas.restore();
		avatar.setImageBitmap(newBitmap);
	}
	
	/**
	 * Decodes the plain avatar and shows it as a mutable ARGB_8888 copy.
	 */
	public void setDefaultAvatar(ImageView avatar) {
		Bitmap defaultAvatar = BitmapFactory.decodeResource(
				getResources(), R.drawable.avatar).copy(Bitmap.Config.ARGB_8888, true);
		avatar.setImageBitmap(defaultAvatar);
	}
	
	
	/**
	 * Requires onCreateView to have filled the view fields. It creates the tiles, registers the
	 * service handler and then either asks for the password or starts loading team, register and
	 * notice data.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// All setup depends on context, which the Activity-taking constructor or onCreateView sets.
		if(null != context) {

			menuButton.setOnClickListener(new SlidingToggleClickListener(this));
			syncIdleIcon.setOnClickListener(new RefreshClickListener(this));
			avatarImage.setOnClickListener(new NoticeClickListener(this));
			
			gridAdapter = new HomeGridAdapter(this, buttonList);
			itemGrid.setAdapter(gridAdapter);

			setupAvatarButton();

			firstSyncButton = new SyncButton(context, 3);
			firstSyncButton.iv.setImageDrawable(this.getResources().getDrawable(R.drawable.contact));
			firstSyncButton.setTextViewText(context.getString(R.string.sync_new_contact));
			// Only the contact tile reacts to touch events; the other tiles use click listeners.
			firstSyncButton.setOnTouchListener(new ContactSyncTouchListener(this));

			secondSyncButton = new SyncButton(context, 3);
			secondSyncButton.iv.setImageDrawable(this.getResources().getDrawable(R.drawable.msg));
			secondSyncButton.setTextViewText(context.getString(R.string.message_backup));
			secondSyncButton.setOnClickListener(new MessageSyncClickListener(this));

			thirdSyncButton = new SyncButton(context, 3);
			thirdSyncButton.iv.setImageDrawable(this.getResources().getDrawable(R.drawable.phone));
			thirdSyncButton.setTextViewText(context.getString(R.string.sync_calllog));
			// The call log alert is set from the stored result here, not in refreshButtons.
			if(!LaBiSettings.isCallLogSyncResult()) {
				thirdSyncButton.setAlertIcon(R.drawable.alert);
			} 
			thirdSyncButton.setOnClickListener(new CalllogSyncClickListener(this));

			fourthSyncButton = new SyncButton(context, 3);
			fourthSyncButton.iv.setImageDrawable(this.getResources().getDrawable(R.drawable.calendar));
			fourthSyncButton.setTextViewText(context.getString(R.string.sync_calendar));
			fourthSyncButton.setOnClickListener(new CalendarSyncClickListener(this));

			fifthSyncButton = new SyncButton(context, 3);
			fifthSyncButton.iv.setImageDrawable(this.getResources().getDrawable(R.drawable.photo));
			fifthSyncButton.setTextViewText(context.getString(R.string.sync_new_photo));
			fifthSyncButton.setOnClickListener(new PhotoSyncClickListener(this));

			sixthSyncButton = new SyncButton(context, 3);
			sixthSyncButton.iv.setImageDrawable(this.getResources().getDrawable(R.drawable.mulsync_logo_sub2));
			sixthSyncButton.setTextViewText(context.getString(R.string.push_activity));
			sixthSyncButton.setOnClickListener(new PushActivityClickListener(this));
			
			seventhSyncButton = new SyncButton(context, 3);
			seventhSyncButton.iv.setImageDrawable(this.getResources().getDrawable(R.drawable.group_default));
			seventhSyncButton.setTextViewText(context.getString(R.string.group_list));
			seventhSyncButton.setOnClickListener(new GroupListClickListener(this));
			

			registerServiceListener();
			SyncActivator.queryActivateStatus(new SyncStateListener(this));
			// When the service flags an authentication retry, only the password dialog is shown,
			// and team, register and notice loading is skipped.
			if(LaBiService.authRetryNeeded) {
				startupChecked = true;
				showPasswordDialog(this.context);
			} else {
				TeamManager.getInstance().loadMembers();
				RegisterManager.getInstance().fetchRegisterInfo();
				NotificationCenter.getInstance(context).loadTeamCount();
				// Notices are requested with the string arguments "1" and "30".
				NotificationCenter.getInstance(context).loadNotices("1", "30");
				
				// The rating prompt appears only when the evaluate record is exactly 3.
				if(LaBiSettings.getEvaluateRecord() == 3) {
					showConfirmDialog();
				}
			}

		}
		
	}  


	/** C2S progress, 0 to 50: getFailCount()*50/getSuccessCount(), or 0 before anything succeeded. */
	private static int c2sProgress(SyncStatus syncStatus) {
		// Example: getFailCount 4 and getSuccessCount 10 give 4*50/10 = 20. The guard returns 0
		// instead of dividing by zero.
		return syncStatus.getSuccessCount() > 0 ? syncStatus.getFailCount()*50/syncStatus.getSuccessCount() : 0;
	}

	/**
	 * Decodes the content at the URI with the given options, which may be null, and closes the
	 * stream in finally even when decoding fails. A FileNotFoundException from opening the stream
	 * reaches the caller.
	 */
	static Bitmap decodeUri(ContentResolver resolver, Uri uri, BitmapFactory.Options opts)
			throws FileNotFoundException {
		InputStream in = resolver.openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, opts);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Handles only RESULT_OK results. Request 2016 takes an image from the extras or the data URI,
	 * 3021 takes a bitmap from the "data" extra, and any other code reads tempIconFile. Each
	 * successful path saves a JPEG at iconPath, shows the rounded image on avatarButton and starts
	 * ImageSaveTask with that path.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			
			if(2016 == requestCode) {

				if(null != data) {
	                Bundle bundle = data.getExtras();

	                if(bundle != null){
	                	
	                    // The image comes from the "data" bitmap extra first, then from the
	                    // "filePath" extra, and the data URI is used only when both are missing.
	                    Bitmap bitmap = (Bitmap) bundle.getParcelable("data");  
	                    String temppath = (String) bundle.get("filePath");
	                    if(bitmap == null && temppath != null) {
	                    	BitmapFactory.Options opts = new BitmapFactory.Options();
	                    	// An inSampleSize of 10 decodes at about one tenth of the width and
	                    	// height, so a 3000x2000 file becomes about 300x200.
	                    	opts.inSampleSize = 10;
	                    	bitmap = BitmapFactory.decodeFile(temppath,opts);
	                    	
	                    } else if(bitmap == null && temppath == null) {
	                    	 Uri mImageUri =  data.getData();
	  	                   	ContentResolver resolver = this.context.getContentResolver();
	  		                try {
	  		                    
	  		                    bitmap = decodeUri(resolver, mImageUri, null);
	  		                	
	  		                } catch (FileNotFoundException e) {
	  		                    e.printStackTrace();
	  		                }	                    	
	                    }
	                    // On OutOfMemoryError the code re-decodes the file at iconPath at sample
	                    // sizes 20 and then 40. If all attempts fail it shows the pic_too_big
	                    // toast, and any other exception is printed.
	                    try{
	                    try{
	                    	File file = new File(PersonCardManager.getPersonDir(), "personIconTemp.jpg");
	                    	iconPath = file.getAbsolutePath();
	                    	saveBitmap(iconPath, bitmap);
		                    BitmapDrawable drawable =  new BitmapDrawable(makeRoundAvatar(bitmap));
	                    	avatarButton.setBackgroundDrawable(drawable);
							
							new ImageSaveTask(this).execute(iconPath);
	                    } catch(OutOfMemoryError e){
	                    	e.printStackTrace();
	                    	try{
	                    		BitmapFactory.Options opts = new BitmapFactory.Options();
	                        	opts.inSampleSize = 20;
	                        	bitmap = BitmapFactory.decodeFile(iconPath,opts);
	                        	saveBitmap(iconPath, bitmap);
		                    	BitmapDrawable drawable =  new BitmapDrawable(makeRoundAvatar(bitmap));
		                    	avatarButton.setBackgroundDrawable(drawable);
								
								new ImageSaveTask(this).execute(iconPath);
	                    	} catch(OutOfMemoryError e2) {
	                    		e2.printStackTrace();
	                    		try{
	                    		BitmapFactory.Options opts = new BitmapFactory.Options();
	                        	opts.inSampleSize = 40;
	                        	bitmap = BitmapFactory.decodeFile(iconPath,opts);
	                        	saveBitmap(iconPath, bitmap);
		                    	BitmapDrawable drawable =  new BitmapDrawable(makeRoundAvatar(bitmap));
		                    	avatarButton.setBackgroundDrawable(drawable);
								
								new ImageSaveTask(this).execute(iconPath);
		                    	} catch(OutOfMemoryError e4) {
		                    		e4.printStackTrace();
		                    		
		                    		Toast.makeText(this.context, R.string.pic_too_big, Toast.LENGTH_LONG).show();
		                    	}
	                    	}
	                    }
	                    } catch(Exception e){
	                    	e.printStackTrace();
	                    }
					} else {
	                    Uri mImageUri = data.getData();

	                	ContentResolver resolver = this.context.getContentResolver();

						BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inSampleSize = 2;
						Bitmap newbitmap = null;
		                try {
		                	
		                    newbitmap = decodeUri(resolver, mImageUri, opts);
		                    if(newbitmap != null) {
		                    int width = newbitmap.getWidth();  
		                    int height = newbitmap.getHeight();
		                    int originw = width;
		                    int originh = height;
		                    if(originw > originh) {
		                    	originw = originh;
		                    } else {
		                    	originh = originw;
		                    }
		                    float scaleWidth = ((float) originw) / width;  
		                    float scaleHeight = ((float) originh) / height;  
		                 // 取得想要缩放的matrix参数  
		                    Matrix matrix = new Matrix();  
		                    matrix.postScale(scaleWidth, scaleHeight);  
		                 // 得到新的图片  
		                    newbitmap = Bitmap.createBitmap(newbitmap, 0, 0, width, height,  
		                            matrix, true); 		                	
		                    }
		                } catch (FileNotFoundException e) {
		                    e.printStackTrace();
		                }
	                	
                	// Only a successful decode is saved and shown, so a missing URI leaves the
                	// avatar as it was.
                	if(newbitmap != null) {
                		File file = new File(PersonCardManager.getPersonDir(), "personIconTemp.jpg");
                		iconPath = file.getAbsolutePath();
                		saveBitmap(iconPath, newbitmap);
	                	BitmapDrawable drawable =  new BitmapDrawable(makeRoundAvatar(newbitmap));
                    	avatarButton.setBackgroundDrawable(drawable);
						new ImageSaveTask(this).execute(iconPath);
                	}

	                }
				}
			
			} else if(3021 == requestCode){
              
                    // The cropped bitmap is written to whatever path iconPath already holds.
                    Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");  
                	if(bitmap!= null) {
                		saveBitmap(iconPath, bitmap);
                		BitmapDrawable drawable =  new BitmapDrawable(makeRoundAvatar(bitmap));
                		avatarButton.setBackgroundDrawable(drawable);
						new ImageSaveTask(this).execute(iconPath);
                	}

			} else {
				// The image is decoded from tempIconFile at one tenth size; errors and
				// OutOfMemoryError are printed and leave the avatar unchanged.
				try{
					iconPath = tempIconFile.getAbsolutePath();
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inSampleSize = 10;
					Bitmap bitmap = BitmapFactory.decodeFile(iconPath,opts);

	                saveBitmap(iconPath, bitmap);
	                
	                BitmapDrawable drawable =  new BitmapDrawable(makeRoundAvatar(bitmap));
                	avatarButton.setBackgroundDrawable(drawable);
					
					new ImageSaveTask(this).execute(iconPath);
                } catch(OutOfMemoryError e2) {
                	e2.printStackTrace();
                } catch(Exception e){
                	e.printStackTrace();
                }
			}
			
			// Sets the static flag on SlidingActivity, not this fragment's field of the same name,
			// after any RESULT_OK result.
			SlidingActivity.needsPasswordCheck = true;
		}
	}

	/**
	 * When the no-argument constructor was used, takes activity and context from the host here.
	 * Any exception during lookup is printed and rootView is returned as it stands, so later
	 * methods find whatever fields were set before the failure.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if(null == context) {
			activity = getActivity();
			context = activity;
		}
		try {
		rootView = inflater.inflate(R.layout.mainpage_fragment_layout, null);
		menuButton = (ImageButton) rootView.findViewById(R.id.menu_btn);
		// On devices that isSyncDevice-style checks mark as Meizu, the menu button is made
		// invisible but still takes up its layout space.
		if(SlidingActivity.isMeizuDevice()) {
			menuButton.setVisibility(View.INVISIBLE);
		}
		avatarButton = (ImageButton) rootView.findViewById(R.id.profile_button);
		syncSpinner = (ImageView)rootView.findViewById(R.id.progressbar_spinner);
		refreshAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_spinner);
		LinearInterpolator lin = new LinearInterpolator();
		// A linear interpolator keeps the spinner rotating at a constant speed.
		refreshAnimation.setInterpolator(lin);
		syncIdleIcon = (ImageView)rootView.findViewById(R.id.sync_idle_icon);
		alertLayout = (FrameLayout)rootView.findViewById(R.id.alert_view);
		alertImage = (ImageView)rootView.findViewById(R.id.alert_image);
		alertBadge = (ImageView)rootView.findViewById(R.id.alert_badge);
		itemGrid = (GridView) rootView.findViewById(R.id.home_item_grid);
		itemGrid.setNumColumns(3);
		avatarImage = (ImageView)rootView.findViewById(R.id.avatar_notice);
		setDefaultAvatar(avatarImage);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return rootView;

	}

	/**
	 * Undoes the onActivityCreated setup: it disables toasts and removes the same handler instance
	 * that was registered.
	 */
	@Override
    public void onDestroy() {
		super.onDestroy();
		toastEnabled = false;
		LaBiService.removeListener(serviceListener);
    }
	
	/**
	 * Checks profile staleness, starts the data service if no instance exists, sets the notice
	 * avatar with or without a badge, reloads the saved icon and refills the grid. Toasts are
	 * enabled only after all of that.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		refreshIfStale();
		if(LaBiService.instance == null) {
			LaBiApp.getInstance().startDataService();
		}
		// The badge shows when unread plus notify counts are above 0, for example 0 + 2.
		if(NotificationCenter.getInstance(context).getUnreadCount() +  NotificationCenter.getInstance(context).getNotifyCount() > 0) {
			setAvatarWithBadge(avatarImage);		
		} else {
			setDefaultAvatar(avatarImage);
		}
		try {

			File file = new File(PersonCardManager.getPersonDir(), "personIcon.jpg");
			iconPath = file.getAbsolutePath();
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = 2;
			
			if (iconPath != null) {
				// A missing file decodes to null, so makeRoundAvatar throws and the generic catch
				// leaves the framed default in place.
				Bitmap bitmap = BitmapFactory.decodeFile(iconPath,opts);
				BitmapDrawable drawable =  new BitmapDrawable(makeRoundAvatar(bitmap));
            	avatarButton.setBackgroundDrawable(drawable);
			}
		} catch (OutOfMemoryError e2) {
			
			// Same OOM fallback ladder as onActivityResult, retrying at sample sizes 10 and then
			// 40 before giving up.
			try {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inSampleSize = 10;
				Bitmap bitmap = BitmapFactory.decodeFile(iconPath,opts);
				BitmapDrawable drawable =  new BitmapDrawable(makeRoundAvatar(bitmap));
				avatarButton.setBackgroundDrawable(drawable);
			} catch (OutOfMemoryError e3) {
				try {
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inSampleSize = 40;
					Bitmap bitmap = BitmapFactory.decodeFile(iconPath,opts);
					BitmapDrawable drawable =  new BitmapDrawable(makeRoundAvatar(bitmap));
					avatarButton.setBackgroundDrawable(drawable);
				} catch (OutOfMemoryError e4) {
					e4.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		refreshButtons();
		
		toastEnabled = true;

	}

}
