/*
 * Lets the user walk directories through a FileBrowserAdapter and hands a chosen path back to the
 * calling screen. onCreate reads the "path" extra, falling back to the external storage root, and
 * the "type" extra. It builds the adapter and registers itself as the adapter's directory-change
 * listener. onSuccess puts the current directory in the title, and onFailure ends the screen with
 * the path as its result. Back presses step the adapter back until goBack returns null, and pause
 * and resume record timestamps on the app singleton.
 */
package com.belvinia.labi.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.filebrowser.FileBrowserAdapter;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.push.handler.TextCallback;

public class FileSelectActivity extends Activity implements TextCallback {
	private String[] types;
	private String path;
	FileBrowserAdapter adapter;
	private LinearLayout backButton;
	TextView pathView;
	private Intent intent;
	private ListView listView;

	/**
	 * Wraps the path in a Bundle under the key "finshPath" and finishes with RESULT_OK. A caller
	 * reading the result must use exactly this key.
	 */
	private void finishWithPath(String path) {
		Bundle bundle = new Bundle();
		Intent result = new Intent();
		bundle.putString("finshPath", path);
		result.putExtras(bundle);
		setResult(RESULT_OK, result);
		finish(); 
	}
	
	@Override
	public void onSuccess(String result) {
		pathView.setText(result);
	}

	@Override
	public void onFailure(String result) {
		// Browsing is finished: return the chosen path
		finishWithPath(result);
	}

    @Override
    public void onBackPressed() {
    		// When goBack returns null, the default handler closes the screen. Any non-null array
    		// means the adapter's position changed, so the list is told to redraw.
    		File[] nextPath = adapter.goBack();
        if (nextPath == null) {
	        	super.onBackPressed();
        } else {
        		adapter.notifyDataSetChanged();
        }
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title must be requested before setContentView, and its layout can only be
		// installed with setFeatureInt after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.main_file_select);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
        pathView = (TextView) findViewById(R.id.title_info);
        pathView.setText(PushOpener.getString(R.string.data_loading));
		backButton = (LinearLayout) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new FileSelectCloseListener(this));
		
		// This looks up the same back_btn view again, so this setOnClickListener replaces the
		// close listener set just above. The refresh listener is the one that stays attached.
		backButton = (LinearLayout) findViewById(R.id.back_btn);
		backButton.setClickable(true);
		backButton.setOnClickListener(new FileSelectRefreshListener(this));
				
		intent = getIntent();
		path = intent.getStringExtra("path");
		// Without a "path" extra, browsing starts at the root of external storage.
		if (path == null) {
			String sdcardPath = Environment.getExternalStorageDirectory().getPath();
			path = sdcardPath;
		}
		// types is null when the caller sent no "type" extra and is passed on to the adapter as it
		// is.
		types = intent.getStringArrayExtra("type");
		pathView.setText(path);
		listView = (ListView) findViewById(R.id.select_list);
		adapter = new FileBrowserAdapter(this, path, types);
		// Directory changes reported by the adapter arrive in onSuccess and onFailure through the
		// TextCallback interface.
		adapter.setDirectoryChangeListener(this);
		listView.setAdapter(adapter);
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		LaBiApp app = LaBiApp.getInstance();
		app.setLastPauseTime(System.currentTimeMillis());
	}

	@Override
	protected void onResume() {
		super.onResume();
		LaBiApp app = LaBiApp.getInstance();
		app.setLastActiveTime(System.currentTimeMillis());
	}
}
