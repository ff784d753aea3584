package com.belvinia.android;

import android.app.Activity;
import android.os.Bundle;

/**
 * 用于集成的 Activity
 *
 */
public class StatisActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (AnalyticsConfig.enabled) {
            AnalyticsReporter.sendPendingFilesAsync(this);
        }
    }

    @Override
    protected void onPause() {
    	
        super.onPause();
        if (AnalyticsConfig.enabled) {
           AnalyticsReporter.sendStartupAsync(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AnalyticsConfig.enabled) {
        	AnalyticsReporter.sendShutdownAsync(this);
        }
    }
}
