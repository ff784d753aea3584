/*
 * Base activity that forwards lifecycle events to Analytics and records pause and active times on
 * the LaBiApp singleton. In onResume it decides whether to divert to CheckPasswordActivity, using
 * the check_password intent extra, the restart flag, the stored password and the app's foreground
 * state. pendingIntent is static, so every subclass instance shares one value.
 */
package com.belvinia.labi.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.analytics.Analytics;

public class LabiActivity extends Activity {
    /**
     * Set in onRestart and cleared in onResume. While set, a check_password extra left on the
     * original launch intent cannot skip the password check a second time.
     */
    private boolean restartedFlag = false;
    public boolean resumeFromPassword = false;
    /**
     * Static, so the intent stored by one screen is the one every other LabiActivity sees.
     */
    public static Intent pendingIntent;

    /**
     * Starts true, becomes false in onResume and true again in onPause.
     */
    boolean paused = true;

    protected void setPendingIntent(Intent intent) {
        pendingIntent = intent;
    }

    public void openSlidingActivity() {
        Intent intent = new Intent();
        intent.setClass(LaBiApp.getInstance(), SlidingActivity.class);
        startActivity(intent);
        finish();
    }

    protected Intent getPendingIntent() {
        return pendingIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.trackActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
        paused = true;
        LaBiApp.getInstance().setLastPauseTime(System.currentTimeMillis());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        restartedFlag = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
        paused = false;
        LaBiApp.getInstance().setLastActiveTime(System.currentTimeMillis());
        // LaBiWelcomeActivity performs its own password gate in onStart, so only the timing and
        // analytics above apply to it.
        if (this instanceof LaBiWelcomeActivity) { 
            //welcome activity would handle request in onStart()
            return;
        }

        // A true resumeFromPassword bypasses the password logic once and is reset immediately.
        if (resumeFromPassword){
            resumeFromPassword = false;
            getPendingIntent();
        } else {
            Intent intent = getIntent();
            /* don't need to check password if come from check password activity */
            if(intent.getBooleanExtra("check_password", false) && !restartedFlag){
                getPendingIntent();
                LaBiApp.getInstance().setForeground(false);
            } else {
                restartedFlag = false;
                // With a password set, the check screen is launched only while the app is marked
                // foreground. If it is not, the screen stays as it is and no flag changes. Without
                // a password, the foreground mark is cleared.
                if (!TextUtils.isEmpty(LaBiSettings.getPasswordProtect())) {
                    /* 当程序处在前台的时候才获取密码 */
                    if (LaBiApp.getInstance().isForeground()) {
                        LogUtils.logError("LaBiActivity", "launch checkpassword activity");
                        Intent intent1 = new Intent();
                        // Saves the intent that opened this screen, and nextActivity records its
                        // class, before the activity finishes itself.
                        setPendingIntent(intent);
                        intent1.setClass(getApplicationContext(), CheckPasswordActivity.class);
                        CheckPasswordActivity.nextActivity = getClass();
                        startActivity(intent1);
                        finish();
                    }
                } else {
                    getPendingIntent();
                    LaBiApp.getInstance().setForeground(false);
                }
            }
        }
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
