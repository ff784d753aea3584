/*
 * Desktop widget provider whose update wires six buttons of the widget layout to open
 * LaBiPushActivity, each carrying a widget_type extra that tells the activity which button was
 * pressed. Each click target gets its own PendingIntent, and the finished RemoteViews is pushed to
 * every placed instance of this provider at once.
 */
package com.belvinia.labi.android.ui.widget.desktop;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.ui.LaBiPushActivity;

public class LabiDesktopWidget extends AppWidgetProvider {
    /**
     * Values sent under WIDGET_TYPE; the receiving activity tells the buttons apart by these
     * numbers.
     */
    public static final int PUSH_TEXT = 1;
    public static final int PUSH_PHOTO = 2;
    public static final int PUSH_VIDEO = 3;
    public static final int PUSH_DOCUMENT = 4;
    public static final int PUSH_FILE = 5;
    public static final int OPEN = 6;
    public static final int TAKE_PHOTO = 7;

    /**
     * Extra key under which each button's action code is stored.
     */
    public static final String WIDGET_TYPE = "widget_type";
    
    int index = 0;
    
    public LabiDesktopWidget() {
    }
    
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }
    
    /**
     * The appWidgetIds argument is not consulted; the views are built once and applied through the
     * provider's ComponentName.
     */
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
        
        //设置Widget6个点击处理的点击事件,点击后跳转到我的桌面LaBiPushActivity
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.labi_desktop_widget);
        
        //点击推送地址
        Intent pushTextIntent = new Intent(context, LaBiPushActivity.class);
        pushTextIntent.putExtra(WIDGET_TYPE, PUSH_TEXT);
        // Each PendingIntent uses a distinct request code (1 to 6) because the intents differ only
        // in extras, which Android ignores when matching PendingIntents. With one shared code,
        // FLAG_UPDATE_CURRENT would overwrite a single intent and every button would send the last
        // type set.
        PendingIntent pushTextPendingIntent = PendingIntent.getActivity(context, 1, pushTextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.push_address_btn, pushTextPendingIntent);
        
        //点击推送图片
        Intent pushImageIntent = new Intent(context, LaBiPushActivity.class);
        pushImageIntent.putExtra(WIDGET_TYPE, PUSH_PHOTO);
        PendingIntent pushImagePendingIntent = PendingIntent.getActivity(context, 2, pushImageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.push_image_btn, pushImagePendingIntent);
        
        //点击推送文档
        Intent pushDocIntent = new Intent(context, LaBiPushActivity.class);
        pushDocIntent.putExtra(WIDGET_TYPE, PUSH_DOCUMENT);
        PendingIntent pushDocPendingIntent = PendingIntent.getActivity(context, 3, pushDocIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.push_doc_btn, pushDocPendingIntent);
        
        //点击视频推送
        Intent takePhotoIntent = new Intent(context, LaBiPushActivity.class);
        // The video button's intent carries TAKE_PHOTO, so pressing it sends code 7 to the
        // activity.
        takePhotoIntent.putExtra(WIDGET_TYPE, TAKE_PHOTO);
        PendingIntent takePhotoPendingIntent = PendingIntent.getActivity(context, 4, takePhotoIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.push_video_btn, takePhotoPendingIntent);
        
        //点击推送文件
        Intent pushFileIntent = new Intent(context, LaBiPushActivity.class);
        pushFileIntent.putExtra(WIDGET_TYPE, PUSH_FILE);
        PendingIntent pushFilePendingIntent = PendingIntent.getActivity(context, 5, pushFileIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.push_file_btn, pushFilePendingIntent);
        
        //点击启动
        Intent openMyDeskIntent = new Intent(context, LaBiPushActivity.class);
        // OPEN, code 6, is the plain launch button.
        openMyDeskIntent.putExtra(WIDGET_TYPE, OPEN);
        PendingIntent openMyDeskPendingIntent = PendingIntent.getActivity(context, 6, openMyDeskIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.open_mydesk_btn, openMyDeskPendingIntent);
        
        // updateAppWidget with a ComponentName replaces the views of all placed instances of this
        // widget.
        ComponentName componentName = new ComponentName(context, LabiDesktopWidget.class);
        AppWidgetManager appWidgetManagerImpl = AppWidgetManager.getInstance(context);
        appWidgetManagerImpl.updateAppWidget(componentName, remoteViews);
        
    }
}
