/*
 * Keeps the running Application as a static singleton set in onCreate, with static push and sync
 * config objects and a list handed between screens. It tracks whether the app counts as foreground
 * from pause and active timestamps with a 2000 timeout. It starts and stops LaBiService, pairing
 * each with PhoneDataUtils' user-closed mark. onCreate also uses reflection to make
 * ViewConfiguration report no permanent menu key.
 */
package com.belvinia.labi.android.ui;

import android.app.Application;
import android.content.Intent;
import android.view.ViewConfiguration;

import com.belvinia.labi.android.push.feed.FeedItem;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.sync.contact2.ContactGroup;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.PhoneDataUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class LaBiApp extends Application {

    /**
     * Null until onCreate runs.
     */
    private static LaBiApp instance = null;

    private static FeedItem pushConfig = null;
    private static ContactGroup syncConfig = null;
    private boolean paused;
    private long lastActiveTime;
    private long lastPauseTime;
    private boolean foreground;
    /**
     * Compared with the difference of the timestamps given to setLastActiveTime and
     * setLastPauseTime, so it shares their unit.
     */
    private long timeout;
    private ArrayList tempDatas;

    public LaBiApp() {
        this.paused = false;
        this.foreground = true;
        this.timeout = 2000L;
    }

    public static void setPushConfig(FeedItem config) {
        pushConfig = config;
    }

    public static void setSyncConfig(ContactGroup config) {
        syncConfig = config;
    }

    public static LaBiApp getInstance() {
        // Returns the application context cast to LaBiApp; before onCreate it logs an error and
        // returns null.
        if (instance != null)
            return (LaBiApp) instance.getApplicationContext();
        LogUtils.logError("LaBiApp", "App is null");
        return null;
    }

    public static FeedItem getPushConfig() {
        return pushConfig;
    }

    public static ContactGroup getSyncConfig() {
        return syncConfig;
    }

    public void startDataService() {
        LogUtils.logInfo("LaBiApp", "LaBiApp startLaBiService() ");
        startService(new Intent(this, LaBiService.class));
        // The user-closed mark is cleared after starting the service; stopDataService sets it
        // before stopping.
        PhoneDataUtils.clearUserClosed();
    }

    public void setLastActiveTime(long lastActiveTime) {
        this.lastActiveTime = lastActiveTime;
        // Foreground only when the gap is strictly greater than the timeout. For example, pause
        // 10000 and active 12500 give 2500 > 2000, so true; active 11500 gives 1500, so false. The
        // pause time must be recorded first.
        if (this.lastActiveTime - this.lastPauseTime > this.timeout)
            this.foreground = true;
        else
            this.foreground = false;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public void stopDataService() {
        LogUtils.logInfo("LaBiApp", "LaBiApp stopDataService()");
        // The mark is set before the service stops, the reverse of startDataService.
        PhoneDataUtils.markUserClosed();
        stopService(new Intent(this, LaBiService.class));
    }

    public void setLastPauseTime(long lastPauseTime) {
        this.lastPauseTime = lastPauseTime;
    }

    /**
     * Hands a list from one screen to the next one it opens.
     */
    public void setTempDatas(ArrayList tempDatas) {
        this.tempDatas = tempDatas;
    }

    public ArrayList getTempDatas() {
        return this.tempDatas;
    }

    public boolean isForeground() {
        return this.foreground;
    }

    public void onCreate() {
        LogUtils.logInfo("LaBiApp", "App onCreate()");
        super.onCreate();
        // Set after super.onCreate, so getInstance returns null until this point.
        instance = this;
        try {
            ViewConfiguration viewConfiguration = ViewConfiguration.get(this);
            // Sets the private static sHasPermanentMenuKey to false, so hasPermanentMenuKey
            // reports no hardware menu key.
            Field field = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (field != null) {
                field.setAccessible(true);
                field.setBoolean(viewConfiguration, false);
            }
        } catch (Exception e) {
        }
    }
}
