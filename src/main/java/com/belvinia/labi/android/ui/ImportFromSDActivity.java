/*
 * Lists vCard files found on external storage and imports them through a bound VCardIOService.
 * onCreate sets up a list adapter over vcards, starts and binds the service, then runs
 * FileScanTask on defaultPath. The service reports back through VCardCallback: onResult rewrites
 * the progress dialog text with a file name and percentage, and onProgress turns a finishing
 * status code into a toast and closes the dialog. isActive tracks whether the screen is in the
 * foreground, and onDestroy stops and unbinds the service.
 */
package com.belvinia.labi.android.ui;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.pim.vcard.VCardCallback;
import com.belvinia.labi.android.pim.vcard.VCardIOService;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.ui.widget.LaBiProgressDialog;
import com.belvinia.labi.android.utility.DeviceUtils;
import com.belvinia.labi.android.utility.analytics.Analytics;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImportFromSDActivity extends ListActivity implements VCardCallback {
	TextView statusView;
	Handler handler = new Handler();
	VCardIOService service = null;
	ImportFromSDContactAdapter adapter;
	TextView messageView = null;
	private LinearLayout backButton;
	LaBiProgressDialog progressDialog;
	/**
	 * Evaluated when the activity object is constructed, before onCreate runs.
	 */
	String defaultPath = DeviceUtils.getExternalStoragePath();
	CheckBox selectAllBox = null;	
	List vcards = new ArrayList();	
	String fileExtension = "vcf";	
	boolean isActive;
	
	/**
	 * Kept in a field so the same connection instance can be handed to unbindService in onDestroy.
	 */
	private ServiceConnection serviceConnection = new ImportFromSDServiceConnection(this);
			
	private void initViews() {
		// The custom title must be requested before setContentView, and its layout can only be set
		// after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.main_importfrom_sd);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);		
        TextView titleView = (TextView)findViewById(R.id.title_info);
        titleView.setText(this.getString(R.string.contacts_sd_import));
	}
	
	@Override
	public void onProgress(int percent) {
		if(progressDialog != null) { 
			if(percent == 0) {
				Toast.makeText(this, PushOpener.getString(R.string.import_vcard_success), Toast.LENGTH_LONG).show();			
				progressDialog.dismiss();
			} else if(percent == 1) {
				Toast.makeText(this, PushOpener.getString(R.string.import_vcard_fail1), Toast.LENGTH_LONG).show();
				progressDialog.dismiss();
			} else if(percent == 2) {
				Toast.makeText(this, PushOpener.getString(R.string.import_vcard_fail2), Toast.LENGTH_LONG).show();
				progressDialog.dismiss();
			} else if(percent == 3) {
				Toast.makeText(this, PushOpener.getString(R.string.import_fail1), Toast.LENGTH_LONG).show();
				progressDialog.dismiss();
			} else if(percent == 4) {
				Toast.makeText(this, PushOpener.getString(R.string.import_fail2), Toast.LENGTH_LONG).show();
				progressDialog.dismiss();
			} else if(percent == 5) {
				Toast.makeText(this, PushOpener.getString(R.string.import_fail3), Toast.LENGTH_LONG).show();
				progressDialog.dismiss();
			}
		}
	}
	
	@Override
	public void onResult(String name, String message) {
		progressDialog.update(PushOpener.getString(R.string.import_ongoing) 
				+ name + PushOpener.getString(R.string.import_ongoing2) 
				+ message + "%");				
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analytics.trackActivity(this);
		isActive = true;		
		initViews();
		statusView = (TextView)findViewById(R.id.statusTxt);
		adapter = new ImportFromSDContactAdapter(this, this, R.layout.list_item_import, vcards, true);

		ListView listView = getListView();
		listView.setPadding(15, 0, 15, 0);
		listView.setDividerHeight(0);
		listView.setDivider(null);
		setListAdapter(adapter);	
		// Bind service
		Intent intent = new Intent(this, VCardIOService.class);
		// Starting the service as well as binding it keeps it running apart from the binding.
		// onDestroy therefore both stops it and unbinds it.
		startService(intent);
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);			
		// Loading
		File sdcardDir = null;
		// new File throws NullPointerException when defaultPath is null. The status line then
		// shows the no-file message and no scan is started.
		try {
			sdcardDir = new File(defaultPath);
		} catch(NullPointerException e) {
			statusView.setText(PushOpener.getString(R.string.no_file_found));
		}
		if (sdcardDir != null) {
			new FileScanTask(this, sdcardDir).execute();
		}
		backButton = (LinearLayout) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new ImportFromSDCloseListener(this));	
	} 
	
	@Override
	protected void onDestroy(){		
		super.onDestroy(); 
		// Unbind service
		stopService(new Intent(ImportFromSDActivity.this, VCardIOService.class));
		unbindService(serviceConnection);
	}

	@Override
	protected void onPause(){
		// isActive is cleared before super.onPause and set before super.onResume, so it changes
		// state ahead of the framework callbacks.
		isActive = false;
		super.onPause();	
		Analytics.onPause(this);
		LaBiApp app = LaBiApp.getInstance();
		app.setLastPauseTime(System.currentTimeMillis());
	}

	@Override
	protected void onResume() {
		isActive = true;
		super.onResume();
		Analytics.onResume(this);
		LaBiApp app = LaBiApp.getInstance();
		app.setLastActiveTime(System.currentTimeMillis());
	}

	@Override
	protected void onStart() {
	   // Analytics start and stop are paired with the activity's start and stop.
	   super.onStart();
	   Analytics.onStartActivity(this);
	}

	@Override
	protected void onStop() {
	   super.onStop();
	   Analytics.onStopActivity(this);
	}	
}
