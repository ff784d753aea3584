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
	
	/**
	 * Removes the page by position from the activity's list; the object argument is not used.
	 */
	public void destroyItem(View arg0, int arg1, Object arg2)
	{
		((ViewPager)arg0).removeView((View)activity.pages.get(arg1));
	}

	public void finishUpdate(View arg0)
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

	public Object instantiateItem(View arg0, int arg1)
	{
		((ViewPager)arg0).addView((View)activity.pages.get(arg1));
		return activity.pages.get(arg1);
	}

	/**
	 * instantiateItem returns the page view itself, so the key is compared with the view by
	 * identity.
	 */
	public boolean isViewFromObject(View arg0, Object arg1)
	{
		return arg0==arg1;
	}

	public void restoreState(Parcelable arg0, ClassLoader arg1)
	{
	}

	public Parcelable saveState()
	{
		return null;
	}

	public void startUpdate(View arg0)
	{
	}
}
