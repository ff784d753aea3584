/*
 * Keeps the guide pages' left and right indicators in step with the pager. Starting a drag hides
 * both indicators on every page. Selecting a page shows only the indicators that point to an
 * existing neighbour, and records the position in the activity's currentPage.
 */
package com.belvinia.labi.android.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.belvinia.labi.android.ui.widget.GuidPageView;
import com.belvinia.labi.android.utility.LogUtils;

class GuidePageChangeListener implements ViewPager.OnPageChangeListener
{
	final FreshActivity activity;
	GuidePageChangeListener(FreshActivity fresh){
		this.activity=fresh;
	}
	public void onPageScrollStateChanged(int state)
	{
		if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			// Each entry in pages must be a GuidPageView, or the cast throws.
			for (int i = 0, pageCount = activity.pages.size(); i < pageCount; i++) {

				GuidPageView pageView = (GuidPageView) activity.pages.get(i);

				pageView.setLeftInvisible(View.INVISIBLE);
				pageView.setRightInvisible(View.INVISIBLE);

			}
		}
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}

	public void onPageSelected(int position)
	{
		LogUtils.logInfo("pageView:onPageSelected", position + "");

		// Page 0 shows only its right indicator and the last page only its left. With 3 pages,
		// position 1 shows both. With a single page, position 0 takes this first branch, so its
		// right indicator is shown.
		if (position == 0) {
			GuidPageView pageView = (GuidPageView) activity.pages.get(0);
			pageView.setLeftInvisible(View.INVISIBLE);
			pageView.setRightInvisible(View.VISIBLE);
		} else if (position == activity.pages.size() - 1) {
			GuidPageView pageView = (GuidPageView) activity.pages.get(activity.pages.size() - 1);
			pageView.setLeftInvisible(View.VISIBLE);
			pageView.setRightInvisible(View.INVISIBLE);
		} else {
			GuidPageView pageView = (GuidPageView) activity.pages.get(position);
			pageView.setLeftInvisible(View.VISIBLE);
			pageView.setRightInvisible(View.VISIBLE);
		}
		activity.currentPage = position;
	}
}
