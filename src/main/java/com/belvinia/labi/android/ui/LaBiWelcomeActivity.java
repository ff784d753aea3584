/*
 * Shows a splash screen and sends the user on once a timer fires. onCreate starts the data service
 * and sets a bundled welcome bitmap as the scroll view background, replacing it with a cached
 * downloaded image when one exists. It also creates a launcher shortcut at most once, increments
 * the evaluate counter and asks ImageDownloader to fetch a welcome image. onStart sends the user
 * to CheckPasswordActivity when a password is set and the intent lacks the check_password extra.
 * onResume schedules a WelcomeTask after a delay read from a string resource, and onDestroy
 * cancels that timer and recycles the bitmap.
 */
package com.belvinia.labi.android.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ScrollView;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.sync.engine.ImageDownloader;
import com.belvinia.labi.android.utility.DeviceInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class LaBiWelcomeActivity extends LabiActivity {
    /**
     * Recreated on every resume and cancelled in onDestroy, so at most one splash task is pending
     * at a time.
     */
    private Timer timer;

    Bitmap welcomeBitmap;
    BitmapDrawable welcomeDrawable;

    /**
     * Starts at 0 and keeps its previous value when the delay resource comes back null.
     */
    private long delayMillis;
    private final String tag = "LaBiWelcomeActivity";
    private ScrollView scrollView;

    private String getResourceString(int resId) {
        return getResources().getString(resId);
    }

    private void setupViews() {
    }

    /**
     * A stored value of 0 means the shortcut step has not run yet. The flag is set to 1 whether or
     * not a shortcut already existed, so the launcher query and broadcast happen on only one
     * launch.
     */
    private void createShortcutIfNeeded() {
        int shortcutCreated = LaBiSettings.getShortcuts();
        if (shortcutCreated == 0) {
            if (!shortcutExists()) {
                createShortcut();
            }
            LaBiSettings.setShortcuts(1);
        }
    }

    /**
     * Finishing right after starting the next screen keeps the splash out of the back stack.
     */
    final void startFreshActivity() {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), FreshActivity.class);
        startActivity(intent);
        finish();
    }

    final void startSlidingActivity() {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), SlidingActivity.class);
        // CLEAR_TOP clears any activities above an existing SlidingActivity in the task instead of
        // stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /** add shortcuts 2 desktop */
    private void createShortcut() {
        // The shortcut relaunches this splash activity as a main launcher entry.
        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
        shortcutIntent.setClassName(this, "com.belvinia.labi.android.ui.LaBiWelcomeActivity");
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // Asks the launcher not to add a second shortcut with the same name.
        intent.putExtra("duplicate", false);
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.name));
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(this, R.drawable.logo));

        sendBroadcast(intent);
    }

    /**
     * Reports true only if the launcher favorites provider returns at least one row whose title
     * equals the app name. A null cursor counts as no shortcut. SDK levels below 8 query the older
     * launcher authority instead of launcher2.
     */
    private boolean shortcutExists() {
        String url = "content://com.android.launcher2.settings/favorites?notify=true";
        if (DeviceInfo.getSdkVersion() < 8) {
            url = "content://com.android.launcher.settings/favorites?notify=true";
        }
        Uri CONTENT_URL = Uri.parse(url);
        ContentResolver resolver = LaBiApp.getInstance().getContentResolver();
        Cursor c = resolver.query(CONTENT_URL, null, "title=?", new String[] {getString(R.string.name)}, null);
        boolean b = (c != null && c.moveToFirst());
        if (c != null)
            c.close();
        return b;
    }

    /* splash screen task */
    public TimerTask createSplashTask() {
        return new WelcomeTask(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        LaBiApp.getInstance().startDataService();
        scrollView = (ScrollView) findViewById(R.id.welcome_id);

        // DeviceInfo.getMaxLimit() is compared against two literal values; either match selects
        // welcome_600, and anything else, including null, selects the default welcome image.
        int imgId =  ("100501".equals(DeviceInfo.getMaxLimit())||"106201".equals(DeviceInfo.getMaxLimit()))?R.drawable.welcome_600:R.drawable.welcome;

        InputStream is = getResources().openRawResource(imgId);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // False means the full bitmap is decoded, not just its bounds.
        options.inJustDecodeBounds = false;
        welcomeBitmap = BitmapFactory.decodeStream(is, null, options);
        try {
            is.close();
        } catch (IOException e) {
        }
        welcomeDrawable = new BitmapDrawable(welcomeBitmap);
        scrollView.setBackgroundDrawable(welcomeDrawable);

        // 查看网络图片缓存
        Bitmap bitmap = new ImageDownloader(this).loadCachedBitmap();
        // A cached image overrides the bundled one as background, but welcomeBitmap stays
        // referenced so onDestroy can still recycle it.
        if(bitmap != null){
            BitmapDrawable img = new BitmapDrawable(bitmap);
            scrollView.setBackgroundDrawable(img);
        }

        setupViews();

        createShortcutIfNeeded();

        // Adds one to the stored evaluate record each time this activity is created.
        LaBiSettings.setEvaluateRecord(LaBiSettings.getEvaluateRecord()+1);
        

        //下载欢迎界面
        new ImageDownloader(this).loadWelcomeImage();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops a pending splash task from firing after the activity is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // 释放资源
        if (welcomeBitmap != null && !welcomeBitmap.isRecycled()) {
            welcomeBitmap.recycle();
            welcomeBitmap = null;
            System.gc();
            welcomeDrawable = null;
        }
    }

    protected void onRestart() {
        super.onRestart();
    }

    protected void onResume() {
        super.onResume();
        // The resource must hold a decimal number of milliseconds; anything else makes
        // Long.parseLong throw NumberFormatException.
        String pause = getResourceString(R.string.welcome_show_time);
        if (pause != null) {
            delayMillis = Long.parseLong(pause);
        }
        // Cancelling the old timer before scheduling a new one stops repeated resumes from queuing
        // several splash tasks.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(createSplashTask(), delayMillis);
    }

    protected void onStart() {
        super.onStart();
        final Intent intent = getIntent();
        // The password gate runs here rather than in LabiActivity.onResume, which returns early
        // for this class. Before finishing, the current class is stored in
        // CheckPasswordActivity.nextActivity.
        if (!intent.getBooleanExtra("check_password", false)) {
            if (!TextUtils.isEmpty(LaBiSettings.getPasswordProtect())) {
                Intent intent1 = new Intent();
                intent1.setClass(getApplicationContext(), CheckPasswordActivity.class);
                CheckPasswordActivity.nextActivity = getClass();
                startActivity(intent1);
                finish();
            } else {
                LaBiApp.getInstance().setForeground(false);
            }
        } else {
           LaBiApp.getInstance().setForeground(false);
        }
    }

    protected void onStop() {
        super.onStop();
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
