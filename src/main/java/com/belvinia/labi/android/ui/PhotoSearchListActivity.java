/*
 * Shows synced photos grouped by date in a ViewPager with a title strip. The groups are built from
 * the shared LaBiPhotoSyncActivity.itemMap. viewPager, photoGroupList and pagerAdapter are static,
 * so other classes can reach the pager and its data, and each onCreate replaces them. The groups
 * are built before the adapter receives them, and the pager opens on the group named by the
 * "showKeys" extra when one is given.
 */
package com.belvinia.labi.android.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.sync.photo.DatePhotoGroupList;

public class PhotoSearchListActivity extends LabiActivity {

    public LinearLayout backLayout;
    public static ViewPager viewPager;
    PagerTitleStrip titleStrip;
    private String showKey;

    Handler handler;
    DateChoiceDialog dateChoiceDialog;

    public static DatePhotoGroupList photoGroupList;
    static PhotoPagerAdapter pagerAdapter;

    private void initTitleBar() {
        this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.part_activity_title);
        TextView titleText = (TextView) this.findViewById(R.id.titleText);
        titleText.setText(this.getString(R.string.sync_title_3_photo));
        backLayout = (LinearLayout) findViewById(R.id.back_btn);
        backLayout.setOnClickListener(new PhotoSearchFinishListener(this));

        ImageView syncButton = (ImageView) findViewById(R.id.btn_topbar);
        syncButton.setVisibility(View.VISIBLE);
        syncButton.setImageResource(R.drawable.del_photo2);
        syncButton.setOnClickListener(new PhotoSearchSyncClickListener(this));
    }

    public void initPhotoGroups() {

        // Rebuilds the static group list from the current itemMap each time it is called.
        photoGroupList = new DatePhotoGroupList(LaBiPhotoSyncActivity.itemMap);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        this.setContentView(R.layout.photo_search_list_activity);
        initTitleBar();

        showKey = getIntent().getStringExtra("showKeys");

        viewPager = (ViewPager)findViewById(R.id.photoViewPager);
        titleStrip = (PagerTitleStrip)findViewById(R.id.pagertitle);

        initPhotoGroups();

        handler = new Handler();

        pagerAdapter = new PhotoPagerAdapter(this);
        pagerAdapter.setFolders(photoGroupList);
        viewPager.setAdapter(pagerAdapter);

        if (showKey != null) {
            // If the key is not among the group keys, indexOf returns -1, and ViewPager clamps
            // that to the first page.
            int position = photoGroupList.getKeys().indexOf(showKey);
            viewPager.setCurrentItem(position);
        }
    }
}
