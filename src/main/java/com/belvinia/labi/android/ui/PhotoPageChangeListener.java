/*
 * Page listener for the photo pager. It hides the title bar as soon as any scrolling happens and
 * records the selected page index in the activity's showPosition; scroll-state changes are left
 * unhandled.
 */
package com.belvinia.labi.android.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.belvinia.labi.android.utility.LogUtils;

class PhotoPageChangeListener implements ViewPager.OnPageChangeListener {

    final PhotoViewActivity activity;

    PhotoPageChangeListener(final PhotoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Runs repeatedly during a swipe; the bar is only hidden here, never shown again.
        activity.titleBar.setVisibility(View.GONE);
    }

    @Override
    public void onPageSelected(int position) {
        LogUtils.logInfo("PhotoViewActivity", "onPageSelected: " + position);
        activity.showPosition = position;
    }
}
