/*
 * Shows the sync rule screen as a static layout under a custom title bar, whose back area is
 * handled by SyncRuleCloseListener.
 */
package com.belvinia.labi.android.ui;

import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinia.labi.android.R;

public class SyncRuleActivity extends LabiActivity {
	private LinearLayout backLayout;
	
	private void initViews(){
		
        // settings title bar
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.top_view);
        TextView titleText = (TextView) findViewById(R.id.top_view_text_center);
        titleText.setText(getString(R.string.sync_rule));
        backLayout = (LinearLayout) findViewById(R.id.top_view_left);
        backLayout.setOnClickListener(new SyncRuleCloseListener(this));
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title must be requested before setContentView, and initViews runs after both
        // because setFeatureInt needs the feature already requested.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.sync_rule);
        
        initViews();
    }
}
