/*
 * Activity that sends analytics only when BelviniaStatisEnable is on. Creation starts an async
 * send of pending files, and each pause and resume fires an async reporter call.
 */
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
        // Android requires the super call before the activity's own work; skipping it throws at
        // runtime.
        super.onCreate(savedInstanceState);

        if (BelviniaConstants.BelviniaStatisEnable) {
            AnalyticsReporter.sendPendingFilesAsync(this);
        }
    }

    @Override
    protected void onPause() {
    	
        super.onPause();
        if (BelviniaConstants.BelviniaStatisEnable) {
           AnalyticsReporter.sendStartupAsync(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (BelviniaConstants.BelviniaStatisEnable) {
        	AnalyticsReporter.sendShutdownAsync(this);
        }
    }
}
