/*
 * Serves the activity's pages list to a ViewPager through the View-container callbacks. A page
 * view is added when instantiated and removed when destroyed, and each page object is the view
 * itself.
 */
package com.belvinia.labi.android.ui;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

class GuidePagerAdapter extends PagerAdapter
{
	final FreshActivity activity;
	GuidePagerAdapter(FreshActivity fresh){
		this.activity = fresh;
	}
	
	public void destroyItem(View container, int position, Object object)
	{
		((ViewPager)container).removeView((View)activity.pages.get(position));
	}

	public void finishUpdate(View container)
	{
	}

	public int getCount()
	{
		return activity.pages.size();
	}
	public int getItemPosition(Object object)
    {
		return super.getItemPosition(object);
    }

	public Object instantiateItem(View container, int position)
	{
		((ViewPager)container).addView((View)activity.pages.get(position));
		return activity.pages.get(position);
	}

	public boolean isViewFromObject(View view, Object object)
	{
		// The identity check works because instantiateItem returns the same view it added.
		return view==object;
	}

	public void restoreState(Parcelable state, ClassLoader loader)
	{
	}

	public Parcelable saveState()
	{
		// No pager state is saved, and restoreState ignores whatever it receives.
		return null;
	}

	public void startUpdate(View container)
	{
	}
}
