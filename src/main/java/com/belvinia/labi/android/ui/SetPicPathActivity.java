/*
 * Shows a checkable list of picture folders for photo sync. onCreate loads the previously stored
 * folder string from LaBiSettings into savedPathList and starts MediaScanTask on the external
 * storage directory. The list is drawn by PicPathAdapter from imagePaths. scanMediaPaths
 * separately fills mediaPaths with every image path the MediaStore reports. onStop saves
 * selectedPaths and cancels the scan. Saving does nothing unless the scan task has finished.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.R;
import android.app.ListActivity;
import android.os.AsyncTask;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.pim.vcard.VCardIOService;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.sync.engine.SyncScheduler;
import com.belvinia.labi.android.utility.DeviceInfo;
import com.belvinia.labi.android.utility.DeviceUtils;
import com.belvinia.labi.android.utility.analytics.Analytics;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Lets the user pick picture folders for photo sync. The selection is written back every time the
 * screen stops once the folder scan has finished.
 */
public class SetPicPathActivity extends ListActivity {

    /**
     * True between onResume and onPause. Package-visible so code outside the lifecycle methods can
     * check whether the screen is in front.
     */
    boolean visible;

    Handler handler = new Handler();

    private TextView hiddenTextView;

    VCardIOService ioService = null;
    TextView headerView = null;
    TextView errorText;
    /**
     * May be null. In that case, new File throws in onCreate and the error text is shown instead
     * of scanning.
     */
    String sdCardPath = DeviceUtils.getExternalStoragePath(); // sd卡路径

    CheckBox selectAllBox = null;
    List<PicItem> imagePaths = new ArrayList<PicItem>();
    ArrayList<String> selectedPaths = new ArrayList<String>();
    ArrayList<String> savedPathList = new ArrayList<String>();
    private String savedPaths;
    PicPathAdapter pathAdapter;
    private LinearLayout browseLayout;

    boolean loaded = false;
    boolean scanned = false;

    /**
     * Each stored folder ends with ";". For example, "a;b;c;" splits to [a, b, c], because
     * String.split drops trailing empty strings, and savedPathList then becomes [c, b, a]. A null
     * setting leaves the list empty.
     */
    private void loadSavedPaths() {
        savedPaths = LaBiSettings.getSelectPicFolder();
        if (savedPaths != null) {
            String saved[] = savedPaths.split(";");

            // add in reverse of the stored order
            for (int i = saved.length - 1; i >= 0; i--)
                savedPathList.add(saved[i]);
        }
    }

    private void saveSelectedPaths() {
        // Nothing is written while the scan has not been started or has not finished, so an early
        // stop leaves the stored setting as it was.
        if (scanTask == null || scanTask.getStatus() != AsyncTask.Status.FINISHED)
            return;
        StringBuffer pathsBuffer = new StringBuffer();
        Iterator<String> it = selectedPaths.iterator();
        while (it.hasNext()) {
            // Every entry gets a trailing ";". For example, ["/x", "/y"] becomes "/x;/y;", the
            // same form that loadSavedPaths splits.
            pathsBuffer.append(it.next() + ";");
        }

        LaBiSettings.setSelectPicFolder(pathsBuffer.toString());

        // Send sync request only when something really changed
        if (!pathsBuffer.toString().equals(savedPaths)) {
            // Only sync when settings is on
            boolean shouldSync = false;
            // A sync is posted only when the photo status is "1", and then either the Wi-Fi-only
            // option is off, or it is on and Wi-Fi is connected.
            String picStatus = LaBiSettings.getPicStatus();
            if ("1".equals(picStatus)) {
                if (LaBiSettings.isSyncPhotoOnWifi()) {
                    if (DeviceInfo.isWifiConnected()) {
                        shouldSync = true;
                    }
                } else {
                    shouldSync = true;
                }
            }
            if (shouldSync) {
                SyncScheduler.postEventWithFlags(268435456, 16, 16777472);
            }
        }
    }

    private void setupWindow() {
        // request for title
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.set_loc_layout);
        // set title bar
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.labi_title_bar);

        TextView titleText = (TextView) findViewById(R.id.header_text);
        titleText.setText(getString(R.string.pim_set_photo_folder));
    }

    MediaScanTask scanTask;

    File sdCardDir = null;

    private int pendingCount = 0;

    ArrayList<String> mediaPaths = new ArrayList<String>();

    public void scanMediaPaths() {
        mediaPaths.clear();
        // Reads the file path column of every row. An empty store gives a count of 0, and the loop
        // adds nothing.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null,
                null);

        int count = cursor.getCount();
        cursor.moveToFirst();
        for (int i = 0; i < count; i++) {
            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            mediaPaths.add(path);
            cursor.moveToNext();
        }
        cursor.close();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.trackActivity(this);

        visible = true;
        setupWindow();

        errorText = (TextView) findViewById(R.id.error_text);
        hiddenTextView = (TextView) findViewById(R.id.hidden_text);

        hiddenTextView.setVisibility(View.GONE);

        pathAdapter = new PicPathAdapter(this, this, R.layout.pic_path_item, imagePaths, true);
        getListView().setDividerHeight(0);
        getListView().setDivider(null);
        setListAdapter(pathAdapter);

        // Catches the NullPointerException raised when the storage path is null. sdCardDir then
        // stays null, so no scan starts, and saveSelectedPaths never saves because scanTask stays
        // null.
        try {
            sdCardDir = new File(sdCardPath);
        } catch (NullPointerException e) {
            errorText.setText(PushOpener.getString(R.string.cannot_access_sdcard));
        }

        if (sdCardDir != null) {
            loadSavedPaths();
            scanTask = new MediaScanTask(this, sdCardDir);
            scanTask.execute();
        }

        browseLayout = (LinearLayout) findViewById(R.id.left_btn_layout);
        browseLayout.setOnClickListener(new PicPathFinishListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        visible = false;
        super.onPause();
        Analytics.onPause(this);
        LaBiApp.getInstance().setLastPauseTime(System.currentTimeMillis());
    }

    @Override
    protected void onResume() {
        visible = true;
        super.onResume();
        Analytics.onResume(this);
        LaBiApp.getInstance().setLastActiveTime(System.currentTimeMillis());
    }

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.onStartActivity(this);
    }

    @Override
    protected void onStop() {
        // Saving comes before cancelling, and the save only proceeds if the scan has already
        // reached FINISHED.
        saveSelectedPaths();
        if (scanTask != null)
            scanTask.cancel(true);

        super.onStop();
        Analytics.onStopActivity(this);
    }

    private ServiceConnection vCardConnection = new PicPathVCardServiceConnection(this);

}
