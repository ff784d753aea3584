/*
 * Main screen. It hosts a SlidingMenu with MainMenuFragment on the left, a plain ListFragment on
 * the right and MainPageFragment in the centre, all attached in one fragment transaction. The
 * static fields instance, needsPasswordCheck, paused and pendingIntent hold state that other
 * classes can read or set. On two device products it shows an action bar, and any options item
 * there toggles the menu. Elsewhere the window has no title. onResume decides whether to send the
 * user to CheckPasswordActivity before showing this screen.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.R;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.utility.ActivityStack;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.analytics.Analytics;

public class SlidingActivity extends FragmentActivity {

    SlidingMenu slidingMenu;
    MainMenuFragment menuFragment;
    ListFragment listFragment;
    MainPageFragment detailFragment;
    View centerView;

    public static SlidingActivity instance;

    public static boolean needsPasswordCheck = false;
    
    public static boolean paused = false;
    
    private boolean restarted = false;
    
    /**
     * Compares Build.PRODUCT, ignoring case, with exactly two product names.
     */
    public static boolean isMeizuDevice() {
    	String productName = Build.PRODUCT;
    	if ("meizu_mx2".equalsIgnoreCase(productName) || "meizu_mx3".equalsIgnoreCase(productName)) {
    		return true;
    	}
    	return false;
    }

    /**
     * The intent is stored in a static field, so only one pending intent exists across all
     * instances.
     */
    protected void setPendingIntent(Intent newIntent) {
        SlidingActivity.pendingIntent = newIntent;
    }
    
    public void toggleMenu(){
        // closeMenu toggles the container's state, so calling this opens a closed menu as well as
        // closing an open one.
        slidingMenu.closeMenu();
    }

    protected Intent getPendingIntent() {
        return pendingIntent;
    }

    public static Intent pendingIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.trackActivity(this);
        if (SlidingActivity.isMeizuDevice()) {
            // The feature must be requested before setContentView. A failure to enable the Home
            // button is printed and ignored.
            requestWindowFeature(Window.FEATURE_ACTION_BAR);
            try {
            	getActionBar().setDisplayHomeAsUpEnabled(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
            setContentView(R.layout.sliding_activity);
        }
        else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.sliding_activity);
        }
        ActivityStack.activities.add(this);
        // Each onCreate overwrites instance with the newest activity, and nothing in this class
        // clears it.
        instance = this;

        slidingMenu = (SlidingMenu) findViewById(R.id.slidingMenu);
        slidingMenu.setLeftView(getLayoutInflater().inflate(R.layout.menu_frame_1, null));
        slidingMenu.setRightView(getLayoutInflater().inflate(R.layout.menu_frame_2, null));
        centerView = getLayoutInflater().inflate(R.layout.menu_frame, null);
        slidingMenu.setCenterView(centerView);
        // Passing the fragment context to MainMenuFragment before the commit makes it available as
        // soon as the fragment attaches.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        menuFragment = new MainMenuFragment();
        menuFragment.setContext(this);
        fragmentTransaction.replace(R.id.menu_frame_1, menuFragment);
        listFragment = new ListFragment();
        fragmentTransaction.replace(R.id.menu_frame_2, listFragment);
        detailFragment = new MainPageFragment(this);
        fragmentTransaction.replace(R.id.center_content_frame, detailFragment);
        fragmentTransaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (SlidingActivity.isMeizuDevice()) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.sliding_menu, menu);
        }
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean consumed = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // While a menu is open, Back only closes it and does not reach the superclass, so
                // the activity stays open. The method returns false in that case.
                if (slidingMenu.isMenuShown()) {
                    slidingMenu.closeMenu();
                } else {
                    consumed = super.onKeyUp(keyCode, event);
                }
                break;
            default:
                consumed = super.onKeyUp(keyCode, event);
                break;
        }
        return consumed;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	
    	// On those devices every options item, including Home, toggles the menu before normal
    	// handling.
    	if (SlidingActivity.isMeizuDevice()) {
    		toggleMenu();
    	}
    	
    	return super.onOptionsItemSelected(item);
    }

    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
        // The static paused flag is true from onPause until the next onResume of any instance.
        SlidingActivity.paused = true;
        LaBiApp.getInstance().setLastPauseTime(System.currentTimeMillis());        
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        // Marks a return from the stopped state. onResume reads this once in its middle branch and
        // then resets it.
        restarted = true;
    }

    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
        SlidingActivity.paused = false;
        LaBiApp.getInstance().setLastActiveTime(System.currentTimeMillis());
        // Three cases follow. If the flag was set elsewhere, it is cleared and the screen stays.
        // On a fresh launch with check_password true, the app is marked as not in the foreground.
        // Otherwise, if a protection password exists and the app is marked foreground, the current
        // intent is saved, CheckPasswordActivity is told to return to this class, and this screen
        // finishes. For example, a screen launched with check_password true that comes back from
        // the background has restarted set, so it reaches the password check.
        if (SlidingActivity.needsPasswordCheck) {
            needsPasswordCheck = false;
            getPendingIntent();
        } else {
            Intent intent = getIntent();
            boolean needsPasswordCheckScreen = intent.getBooleanExtra("check_password", false);
            if (needsPasswordCheckScreen && !restarted) {
                getPendingIntent();
                LaBiApp.getInstance().setForeground(false);
            } else {
                restarted = false;
                String password = LaBiSettings.getPasswordProtect();
                if (!TextUtils.isEmpty(password)) {
                    if (LaBiApp.getInstance().isForeground()) {
                        LogUtils.logError("LaBiActivity", "launch checkpassword activity");
                        Intent toPassword = new Intent();
                        setPendingIntent(intent);
                        toPassword.setClass(getApplicationContext(), CheckPasswordActivity.class);
                        CheckPasswordActivity.nextActivity = getClass();
                        startActivity(toPassword);
                        finish();
                        // Returning at once keeps any further resume work from running on an
                        // activity that is finishing.
                        return;
                    }
                } else {
                    getPendingIntent();
                    LaBiApp.getInstance().setForeground(false);
                }
            }
        }
    }

    protected void onStart() {
        super.onStart();
        Analytics.onStartActivity(this);
    }

    protected void onStop() {
        super.onStop();
        Analytics.onStopActivity(this);
    }
}
