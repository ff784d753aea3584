/*
 * Shows a title-less screen from the pushmask layout, passes clicks on its root layout to a
 * PushMaskClickListener bound to this activity, and records pause and resume times in milliseconds
 * on the shared LaBiApp instance.
 */
package com.belvinia.labi.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import com.belvinia.labi.android.R;

public class LaBiPushMaskActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTheme(R.style.Theme_Sherlock_NoActionBar);
		// Window features must be requested before content is set, so this call has to stay ahead
		// of setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.pushmask);
		
		((LinearLayout)findViewById(R.id.pushmaskLL)).setOnClickListener(new PushMaskClickListener(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		LaBiApp.getInstance().setLastPauseTime(System.currentTimeMillis());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		LaBiApp.getInstance().setLastActiveTime(System.currentTimeMillis());
	}
}
