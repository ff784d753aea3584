/*
 * Pager adapter that builds one PhotoViewItem per entry in the activity's photos list.
 * instantiateItem asks the activity to create the view for a position and adds it to the pager,
 * and destroyItem removes it again. Each view also serves as its own page key.
 */
package com.belvinia.labi.android.ui;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.belvinia.labi.android.ui.widget.PhotoViewItem;
import com.belvinia.labi.android.utility.LogUtils;

class PhotoViewPagerAdapter extends PagerAdapter {

    final PhotoViewActivity activity;

    PhotoViewPagerAdapter(final PhotoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        LogUtils.logInfo("PhotoViewActivity", "destroyItem");
        ((ViewPager) container).removeView((PhotoViewItem) object);
    }

    @Override
    public int getCount() {
        // Reads photos directly, so the list must be set before the pager asks for a count.
        return activity.photos.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        LogUtils.logInfo("PhotoViewActivity", "instantiateItem:" + position);
        PhotoViewItem view = activity.createPhotoView(position);
        ((ViewPager) container).addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the added view itself as the
        // key.
        return (view == object);
    }
}
