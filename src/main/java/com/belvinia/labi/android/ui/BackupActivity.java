/*
 * Abstract base for screens that show a sync progress bar and an optional drop-down popup.
 * onCreate requests a custom title and registers a BackupMessageHandler with LaBiService;
 * onDestroy removes that handler and dismisses any popup. Each update method reads the current
 * SyncStatus from the matching SyncScheduler syncer, makes syncItem visible and passes it the
 * status and an event name. Subclasses supply the popup text and action through the abstract
 * methods and may react to photo status through onSyncStatusChanged. syncItem, slideView and the
 * other public view fields are not assigned here, so subclasses must set them before these methods
 * run.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.service.BaseMessageHandler;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.sync.engine.SyncScheduler;
import com.belvinia.labi.android.sync.engine.SyncStatus;
import com.belvinia.labi.android.ui.widget.PullToRefreshView;
import com.belvinia.labi.android.ui.widget.SyncStatusItem;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.PushEventNames;

/**
 * 带同步进度状态栏的页面基类
 */
public abstract class BackupActivity extends LabiActivity implements
        View.OnClickListener {

    private BaseMessageHandler serviceHandler;
    public LinearLayout syncContainer;
    public SyncStatusItem syncItem;
    public ImageView arrowImage;
    public ImageView closeImage;
    public PopupWindow popupWindow;
    public LinearLayout slideView;
    public EditText editText;
    public PullToRefreshView pullRefreshView;
    /**
     * Built with the field initializers; hideListener is attached to the slide-out animation in
     * slideOutPopup, and showListener is not used in this class.
     */
    public Animation.AnimationListener showListener = new ShowAnimationListener(this);
    public Animation.AnimationListener hideListener = new BackupAnimationListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before any content is set, so subclasses must set
        // their content only after this super.onCreate returns.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        initServiceHandler();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.logInfo("BackupActivity", "onDestroy()");

        // Both fields are nulled after cleanup, so a repeated onDestroy does nothing more.
        if (serviceHandler != null) {
            LaBiService.removeListener(serviceHandler);
            serviceHandler = null;
        }

        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }

    }

    /**
     * 更新进度条
     */
    void updateSyncProgress(String packetType) {
        // For contact events the method returns without showing the bar when the contact syncer's
        // account value equals RESTORE_COUNT_FAIL or RESTORE_COUNT_IN_SVR.
        if (PushEventNames.contactNotify.equals(packetType)) {
            SyncStatus contactStatus = SyncScheduler.getInstance().getContactSyncer().getStatus();
            if (SyncStatus.RESTORE_COUNT_FAIL.equals(contactStatus.getAccount())
                    || SyncStatus.RESTORE_COUNT_IN_SVR.equals(contactStatus.getAccount())) {
                return;
            }
        }
        // Any other packet type still makes the bar visible, even when none of the three branches
        // below matches it.
        if (syncItem.getVisibility() == View.GONE) {
            syncItem.setVisibility(View.VISIBLE);
        }
        if (PushEventNames.contactGroupNotify.equals(packetType)) {
            SyncStatus status = SyncScheduler.getInstance().getContactBaseSyncer().getStatus();
            syncItem.setSyncProgress(status, PushEventNames.contactGroupNotify);
        } else if (PushEventNames.contactNotify.equals(packetType)) {
            SyncStatus status = SyncScheduler.getInstance().getContactSyncer().getStatus();
            syncItem.setSyncProgress(status, PushEventNames.contactNotify);
        } else if (PushEventNames.groupMemberNotify.equals(packetType)) {
            SyncStatus status = SyncScheduler.getInstance().getMergeContactSyncer().getStatus();
            syncItem.setSyncProgress(status, PushEventNames.groupMemberNotify);
        }
    }

    void showToast(String message) {
        // The application instance is used as context, so the toast does not depend on this
        // activity still being alive.
        Toast.makeText(LaBiApp.getInstance(), message, Toast.LENGTH_LONG).show();
    }

    void showCalendarProgress() {
        SyncStatus status = SyncScheduler.getInstance().getCalendarSyncer().getStatus();
        // Same rule as for contacts: for the two restore-count values the calendar bar is neither
        // shown nor updated.
        if (!SyncStatus.RESTORE_COUNT_FAIL.equals(status.getAccount())
                && !SyncStatus.RESTORE_COUNT_IN_SVR.equals(status.getAccount())) {
            if (syncItem.getVisibility() == View.GONE) {
                syncItem.setVisibility(View.VISIBLE);
            }
            syncItem.setSyncProgress(status, PushEventNames.calendarNotify);
        }
    }

    /**
     * The call log, SMS, MMS and photo methods apply no status filter before showing the bar,
     * unlike contacts and calendar.
     */
    void showCallLogProgress() {
        SyncStatus status = SyncScheduler.getInstance().getCallLogSyncer().getStatus();
        if (syncItem.getVisibility() == View.GONE) {
            syncItem.setVisibility(View.VISIBLE);
        }
        syncItem.setSyncProgress(status, PushEventNames.callLogNotify);
    }

    void showSmsProgress() {
        SyncStatus status = SyncScheduler.getInstance().getSmsSyncer().getStatus();
        if (syncItem.getVisibility() == View.GONE) {
            syncItem.setVisibility(View.VISIBLE);
        }
        syncItem.setSyncProgress(status, PushEventNames.smsNotify);
    }

    void showMmsProgress() {
        SyncStatus status = SyncScheduler.getInstance().getMmsSyncer().getStatus();
        if (syncItem.getVisibility() == View.GONE) {
            syncItem.setVisibility(View.VISIBLE);
        }
        syncItem.setSyncProgress(status, PushEventNames.mmsNotify);
    }

    void showPhotoProgress() {
        SyncStatus status = SyncScheduler.getInstance().getPhotoSyncer().getStatus();
        if (syncItem.getVisibility() == View.GONE) {
            syncItem.setVisibility(View.VISIBLE);
        }
        syncItem.setSyncProgress(status, PushEventNames.photoNotify);
        // Photo is the only progress path that also calls onSyncStatusChanged, which does nothing
        // unless a subclass overrides it.
        onSyncStatusChanged(status);
    }

    /**
     * 隐藏弹出窗口
     */
    public void dismissPopup() {

        // Only a popup that is showing is dismissed and cleared here; onDestroy dismisses any
        // non-null popup.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * 加载SlidingActivity
     */
    @Override
    public void openSlidingActivity() {
        Intent intent = new Intent();
        intent.setClass(LaBiApp.getInstance(), SlidingActivity.class);
        startActivity(intent);
        // finish removes this screen, so going back from SlidingActivity does not return to it.
        finish();
    }

    /**
     * 显示弹出窗口
     */

    public void showPopupMenu() {
        LayoutInflater inflater = getLayoutInflater();
        View vDownContact = inflater.inflate(R.layout.popup_searchnetwork,
                null);
        LinearLayout layout = (LinearLayout) vDownContact
                .findViewById(R.id.pop_search);
        // The popup is created without focus; setFocusable(true) below then lets it take key
        // events for BackupKeyListener.
        popupWindow = new PopupWindow(layout, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, false);
        final TextView downloadContact = (TextView) vDownContact
                .findViewById(R.id.textViewContact);
        downloadContact.setText(getPopupText());
        downloadContact.setOnClickListener(this);
        layout.setFocusableInTouchMode(true);
        layout.setOnKeyListener(new BackupKeyListener(this));
        // Measured without size limits so getMeasuredWidth is known before showing, for the offset
        // computed below.
        layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // A non-null background drawable is what lets a focusable PopupWindow close on touches
        // outside it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setContentView(layout);
        View view = findViewById(R.id.head_linearLayout);
        Display display = getWindowManager().getDefaultDisplay();
        // Right-aligns the popup under the header: on a 480-pixel-wide display with a 200-pixel
        // layout, xOffset is 480 - 200 - 10 = 270.
        int xOffset = display.getWidth() - layout.getMeasuredWidth()
                - 10;//右边偏移10px
        popupWindow.showAsDropDown(view, xOffset, 0);
    }

    public void initServiceHandler() {
        serviceHandler = new BackupMessageHandler(this);
        LaBiService.addListener(serviceHandler);
        LogUtils.logInfo("BackupActivity", "initialHandler() finish");
    }

    final void slideOutPopup() {
        // Bar height over slideView height, negated: 50 and 200 give -0.25, and because the end
        // value is RELATIVE_TO_PARENT the view moves up by a quarter of its parent's height over
        // 1000 ms. The float cast avoids integer division, and a slideView height of 0 yields
        // negative infinity instead of an exception.
        float size = -(float) syncItem.getHeight() / slideView.getHeight();
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, size);
        animation.setDuration(1000);
        animation.setAnimationListener(hideListener);
        slideView.startAnimation(animation);
    }

    public abstract void onPopupAction();

    public abstract String getPopupText();

    /**
     * Empty hook; showPhotoProgress is its only caller in this class.
     */
    protected void onSyncStatusChanged(SyncStatus status) {
    }
}
